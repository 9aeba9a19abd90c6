/*
 * Checks FunUtilityDAO lookups on the provider: object descriptions, whether objects exist,
 * several descriptions in one call, an OAV attribute read as an object, and provider variables.
 */
package com.telbetix.comp.webup.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telbetix.test.TestHost;

import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.util.List;

import org.junit.jupiter.api.Test;

class FunUtilityDAOImplTest {

	@Test
	void describesObjectsAndTellsWhichExist() {
		FunUtilityDAO dao = TestHost.bean(FunUtilityDAO.class);
		assertEquals("Acme S.p.A.", dao.getDec(new TelbetixObject("CN;COL;ACME")));
		assertTrue(dao.existsObject(new TelbetixObject("CT;;ELE")));
		// For an unknown object, getDec gives null and existsObject gives false.
		assertNull(dao.getDec(new TelbetixObject("CN;FOR;ACME")));
		assertFalse(dao.existsObject(new TelbetixObject("CN;COL;NESSUNO")));
	}

	@Test
	void describesSeveralObjectsInOneCall() {
		List<TelbetixObject> objects = List.of(new TelbetixObject("CN;COL;BETA"), new TelbetixObject("CN;COL;NESSUNO"), new TelbetixObject("CT;;ELE"), new TelbetixObject("J1;KEY;F01"));
		// The call returns the first object's text here and writes each description into its
		// object's testo. The unknown customer and the J1 object stay null.
		assertEquals("Beta S.r.l.", TestHost.bean(FunUtilityDAO.class).getMultipleDec(objects));
		assertEquals("Beta S.r.l.", objects.get(0).getTesto());
		assertNull(objects.get(1).getTesto());
		assertEquals("Elettronica", objects.get(2).getTesto());
		assertNull(objects.get(3).getTesto());
	}

	@Test
	void readsAnOavAttributeAsAnObject() {
		TelbetixObject agent = TestHost.bean(FunUtilityDAO.class).getOAV(new TelbetixObject("CN;COL;ACME"), "I/01");
		// The I/01 attribute of a customer comes back as an agent object with both a code and a
		// description.
		assertEquals("CN;AGE;A07", agent.getCanonicalForm());
		assertEquals("Agente Rossi", agent.getTesto());
		// When the attribute has no value, the result is an object with an empty code, not null.
		assertEquals("", TestHost.bean(FunUtilityDAO.class).getOAV(new TelbetixObject("CN;COL;GAMMA"), "I/01").getCodice());
	}

	@Test
	void readsProviderVariables() {
		FunUtilityDAO dao = TestHost.bean(FunUtilityDAO.class);
		assertEquals("PROD", dao.getVariableValue("*AMBIENTE"));
		// An unknown variable gives an empty string, not null.
		assertEquals("", dao.getVariableValue("*NESSUNA"));
		// The metadata comes back as XML text.
		assertTrue(dao.getConnectionMetadata().contains("<Metadata"));
	}
}
