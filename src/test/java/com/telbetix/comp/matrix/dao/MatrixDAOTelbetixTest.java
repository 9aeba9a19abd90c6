/*
 * Checks how MatrixDAO.applySetup stores a setup on a Matrix and then merges later ones into it,
 * and how a Matrix gives a button its CSS class and icon from an object code. The setup helper
 * builds each Setup from alternating key and value strings placed under the EXB key.
 */
package com.telbetix.comp.matrix.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telbetix.test.TestHost;

import it.zenviro.comp.matrix.Matrix;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.setup.SetupKey;
import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.util.Map;

import org.junit.jupiter.api.Test;

class MatrixDAOTelbetixTest {

	/**
	 * Reads the strings in pairs, with index i as the key and i + 1 as its value. An odd count
	 * throws ArrayIndexOutOfBoundsException on the last key.
	 */
	private static Setup setup(String... attributes) {
		Setup s = new Setup();
		for (int i = 0; i < attributes.length; i += 2) {
			s.getAttributes(SetupKey.EXB).put(attributes[i], attributes[i + 1]);
		}
		return s;
	}

	@Test
	void applySetupMergesTheReplyAttributesIntoTheComponentOnes() {
		MatrixDAO dao = TestHost.bean(MatrixDAO.class);
		Matrix m = new Matrix();
		Setup own = setup("Columns", "A|B", "DftSort", "A", "CellStyle", "card");
		// The first setup is kept as the same object, not as a copy.
		dao.applySetup(m, own);
		assertSame(own, m.getSetup());
		assertTrue(m.hasLayoutImage());

		// The second setup is merged: DftSort and CellStyle are overwritten, ShowTotal is added
		// and Columns stays as it was.
		dao.applySetup(m, setup("DftSort", "B,D", "ShowTotal", "Yes", "CellStyle", "nessuno"));
		assertEquals(Map.of("Columns", "A|B", "DftSort", "B,D", "ShowTotal", "Yes", "CellStyle", "nessuno"), m.getSetup().getAttributes(SetupKey.EXB));
		assertTrue(m.hasLayoutImage());

		Matrix plain = new Matrix();
		// An empty Setup leaves the matrix with no setup and no layout image.
		dao.applySetup(plain, new Setup());
		assertEquals(null, plain.getSetup());
		assertFalse(plain.hasLayoutImage());
	}

	@Test
	void aButtonTakesItsClassFromTheFirstThreeFieldsOfItsCode() {
		Matrix m = new Matrix();
		// A code that carries WEBICO and fa-save gives the class fa fa-save. A code that ends in
		// J4;ICO gives the icon J4;ICO.
		assertEquals("fa fa-save", m.getCssClass(new TelbetixObject("J1;KEY;J4;WEBICO;fa-save;Salva")));
		assertEquals("J4;ICO", m.buttonIcon(new TelbetixObject("J1;KEY;J4;ICO")));
	}
}
