/*
 * Loads an update matrix by typing an EXU fun at the start through typedAtStart. It then submits
 * one row through UpdateMatrixDAO and reloads to check that only that row changed. Rows are found
 * by their CLIENTE value.
 */
package com.telbetix.comp.updatematrix.dao;

import static com.telbetix.comp.inputpanel.dao.InputPanelTelbetixTableDAOImplTest.typedAtStart;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.telbetix.test.TestHost;

import it.zenviro.comp.updatematrix.UpdateMatrix;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.form.TelbetixForm;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class UpdateMatrixDAOTelbetixTest {

	private static TelbetixForm row(UpdateMatrix um, String cliente) {
		// Returns the input row whose CLIENTE field equals cliente. get() throws
		// NoSuchElementException when no row matches.
		return um.getInputRows().stream().filter(f -> cliente.equals(f.getInputFieldByName("CLIENTE").getValue())).findFirst().get();
	}

	@Test
	void exuFunAtTheStartLoadsAnUpdateMatrixAndSubmitStoresOneRowsChanges() throws Exception {
		UpdateMatrix um = (UpdateMatrix) typedAtStart("F(EXU;LOA20_SE;GES.LIS)");
		assertEquals(List.of("CLIENTE", "RAGSOC", "CITTA", "FIDO"), um.getData().getVisibleColumns().stream().map(Column::getCode).collect(Collectors.toList()));
		// CITTA is a mandatory field on a row.
		assertEquals("Yes", row(um, "ACME").getInputFieldByName("CITTA").getObb());
		UpdateMatrixDAO dao = TestHost.bean(UpdateMatrixDAO.class);
		// Submitting an unchanged row returns null.
		assertNull(dao.submit(row(um, "BETA"), um));

		row(um, "BETA").getInputFieldByName("FIDO").setValue("25000");
		// After FIDO changes, submit returns a reply whose first message confirms the save.
		assertEquals("INFO: Dati salvati", dao.submit(row(um, "BETA"), um).getMessages().get(0).toString());
		// The reload rereads the rows, so the new FIDO comes back stored, while the other customer
		// keeps 50000.
		dao.load(um);
		assertEquals("25000", row(um, "BETA").getInputFieldByName("FIDO").getValue());
		assertEquals("50000", row(um, "ACME").getInputFieldByName("FIDO").getValue());
	}
}
