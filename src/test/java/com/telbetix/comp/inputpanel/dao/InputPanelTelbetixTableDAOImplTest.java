/*
 * Exercises the input panel against the provider run by the test host. It covers loading a record
 * by its object code, the decoded objects, the flags and layouts, checking a forbidden value and
 * submitting only the changed fields. It also covers inserting through *INIT and then deleting,
 * sending *EXIT when the panel is removed, and opening a configurator field's panel. Helpers load
 * a panel for a code, read a field's value and search the FUNs the current session sent, so
 * assertions can tell which operations reached the provider.
 */
package com.telbetix.comp.inputpanel.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telbetix.connection.loocupserver.CurrentSessionAnnotationLiteral;
import com.telbetix.connection.loocupserver.LoocupSession;
import com.telbetix.test.TestHost;
import com.telbetix.webui.ComponentRemoved;
import com.telbetix.webui.Start;

import it.zenviro.comp.inputpanel.ConfiguratorField;
import it.zenviro.comp.inputpanel.InputPanel;
import it.zenviro.transformer.layout.NodeLayout;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.smeupobj.input.InputField;
import it.zenviro.transformer.smeupobj.input.InputFieldGroup;
import it.zenviro.transformer.smeupobj.input.InputFieldTelbetixTableImpl;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.form.InputPanelResponse;
import it.zenviro.transformer.table.form.TelbetixForm;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.util.List;
import java.util.stream.Collectors;

import javax.enterprise.inject.spi.BeanManager;
import javax.enterprise.util.AnnotationLiteral;

import org.junit.jupiter.api.Test;

public class InputPanelTelbetixTableDAOImplTest {

	/**
	 * The FUN typed at the start; the component the webup then shows.
	 */
	public static Object typedAtStart(String fun) throws Exception {
		// The output stream writes into a buffer that nothing reads, so only Start's effect on the
		// webup matters here.
		TestHost.bean(Start.class).run(new BufferedReader(new StringReader(fun)), new PrintStream(new ByteArrayOutputStream()));
		TestHost.relogin();
		return TestHost.webup().getComponent();
	}

	/**
	 * The FUNs the stand-in received on the session.
	 */
	public static List<String> calls() {
		// The calls are those of the session picked by the current-session qualifier, and the
		// tests treat the last one as the most recent.
		return TestHost.provider().getCalls(TestHost.bean(LoocupSession.class, new CurrentSessionAnnotationLiteral()).getSessionCode());
	}

	private static InputPanel load(String object) {
		InputPanelDAO dao = TestHost.bean(InputPanelDAO.class);
		// The code fills the 1(CN;COL;...) argument, so load("ACME") reads the record with that
		// code.
		InputPanel ip = dao.buildComponent("F(INP;LOA20_SE;GES.LOD) 1(CN;COL;" + object + ")");
		ip.setWebup(TestHost.webup());
		dao.load(ip);
		return ip;
	}

	private static String value(InputPanel ip, String field) {
		return ip.getTelbetixForm().getInputFieldByName(field).getValue();
	}

	private static boolean sent(String operation) {
		// An operation counts as sent when any call starts with its LOA20_SE FUN, whatever
		// follows. For example, "*UPDATE" matches "F(INP;LOA20_SE;*UPDATE) ...".
		return calls().stream().anyMatch(c -> c.startsWith("F(INP;LOA20_SE;" + operation + ")"));
	}

	private static List<String> names(List<InputField> fields) {
		return fields.stream().map(InputField::getName).collect(Collectors.toList());
	}

	@Test
	void inpFunAtTheStartLoadsTheRecordLaidOutByDefaultWithItsObjectsDecoded() throws Exception {
		InputPanel ip = (InputPanel) typedAtStart("F(INP;LOA20_SE;GES.LOD) 1(CN;COL;ACME)");
		TelbetixForm form = ip.getTelbetixForm();
		assertEquals("Torino", value(ip, "CITTA"));
		assertEquals("Acme S.p.A.", form.getInputFieldByName("CLIENTE").getTelbetixObject().getTesto());
		assertEquals("Mario Rossi", form.getInputFieldByName("AGENTE").getTelbetixObject().getTesto());
		// FIDO's object gets no text, unlike CLIENTE and AGENTE, whose codes were decoded to a
		// description.
		assertNull(form.getInputFieldByName("FIDO").getTelbetixObject().getTesto());
		assertEquals("Yes", form.getInputFieldByName("RAGSOC").getObb());
		assertEquals("Yes", form.getInputFieldByName("CITTA").getObb());
		assertTrue(form.isInUpdateMode() && form.updateEnabled());
		InputFieldGroup all = form.getLayouts().get(0).getLeaves().get(0).getContent();
		// The default layout is one leaf holding every field in the form's order, three per
		// column.
		assertEquals(names(form.getInputFieldList()), names(all.getFields()));
		assertEquals("3", all.getFieldsPerCol());
		assertEquals(List.of("CLIENTE", "RAGSOC", "CITTA", "AGENTE", "FIDO"), names(ip.getVisibleFields()));
	}

	@Test
	void theLayoutTheSetupNamesGroupsTheFieldsByItsAreas() throws Exception {
		InputPanel ip = (InputPanel) typedAtStart("F(INP;LOA21_SE;GES.LOD) 1(AR;;TV55)");
		NodeLayout<InputFieldGroup> layout = ip.getTelbetixForm().getLayouts().get(0);
		assertEquals("Articolo", layout.getAttributes().get("Title"));
		assertTrue(layout.isHorizontal());
		List<NodeLayout<InputFieldGroup>> leaves = layout.getLeaves();
		assertEquals(List.of("CODICE", "DESCR"), names(leaves.get(0).getContent().getFields()));
		assertEquals(List.of("PREZZO", "UM"), names(leaves.get(1).getContent().getFields()));
		assertEquals("60%", leaves.get(0).getDim());
		assertEquals("2", leaves.get(1).getContent().getFieldsPerCol());
		// The first field of the second area, PREZZO, shows the loaded value "699".
		assertEquals("699", leaves.get(1).getContent().getFields().get(0).getValue());
	}

	@Test
	void aForbiddenValueGetsTheFieldsMessageOnCheckAndTheSubmitIsRefused() {
		InputPanelDAO dao = TestHost.bean(InputPanelDAO.class);
		InputPanel ip = load("ACME");
		InputField citta = ip.getTelbetixForm().getInputFieldByName("CITTA");
		citta.setValue("Atlantide");
		dao.check(ip);
		assertEquals("Città non servita", citta.getMessage().getText());
		assertTrue(citta.getMessage().isClientError());
		// After check leaves a client error on a field, submit returns null and no *UPDATE call is
		// sent.
		assertNull(dao.submit(ip, null));
		assertFalse(sent("*UPDATE"));

		citta.setValue("Asti");
		dao.check(ip);
		// A city the service accepts clears the message that the previous check left.
		assertNull(citta.getMessage());
	}

	@Test
	void aPanelLoadedAgainShowsAndChecksItsNewRecord() {
		InputPanelDAO dao = TestHost.bean(InputPanelDAO.class);
		InputPanel ip = load("ACME");
		// Reading the visible fields once before the reload lets the next asserts show whether
		// they follow the new record.
		ip.getVisibleFields();
		ip.setFun("F(INP;LOA20_SE;GES.LOD) 1(CN;COL;BETA)");
		dao.update(ip);
		assertEquals("BETA", ip.getVisibleFields().get(0).getValue());
		// Index 2 is CITTA in the default order CLIENTE, RAGSOC, CITTA.
		ip.getVisibleFields().get(2).setValue("Atlantide");
		dao.check(ip);
		assertNull(dao.submit(ip, null));
	}

	@Test
	void submitSendsTheChangedFieldsOnlyAndTheStandInStoresThem() {
		InputPanelDAO dao = TestHost.bean(InputPanelDAO.class);
		InputPanel ip = load("BETA");
		// With no field changed, submit returns null and sends no *UPDATE.
		assertNull(dao.submit(ip, null));
		assertFalse(sent("*UPDATE"));

		ip.getTelbetixForm().getInputFieldByName("CITTA").setValue("Bergamo");
		InputPanelResponse response = dao.submit(ip, null);
		assertEquals("INFO: Dati salvati", response.getMessages().get(0).toString());
		String update = calls().get(calls().size() - 1);
		// The request has operation V and Index 1. Its Before part lists the fields from CLIENTE
		// on with their loaded values, while its After part holds only CITTA.
		assertTrue(update.contains("<Request Operation=\"V\" Index=\"1\"><Before><Field Name=\"CLIENTE\" Value=\"BETA\" AutoEnter=\"\"/>"), update);
		assertTrue(update.contains("<After><Field Name=\"CITTA\" Value=\"Bergamo\" AutoEnter=\"\"/></After>"), update);
		assertEquals("Bergamo", value(load("BETA"), "CITTA"));
		// Fresh loads read back the stored city, and RAGSOC keeps its value.
		assertEquals("Beta S.r.l.", value(load("BETA"), "RAGSOC"));
	}

	@Test
	void anEmptyRecordOpensInInsertModeThroughInitAndIsInsertedThenDeleted() {
		InputPanelDAO dao = TestHost.bean(InputPanelDAO.class);
		InputPanel ip = load("DELTA");
		// There is no DELTA record, so the form opens in insert mode and *INIT supplies first
		// values such as the city "Milano".
		assertTrue(ip.getTelbetixForm().isInInsertMode());
		assertTrue(sent("*INIT"));
		assertEquals("Milano", value(ip, "CITTA"));
		ip.getTelbetixForm().getInputFieldByName("CLIENTE").setValue("DELTA");
		ip.getTelbetixForm().getInputFieldByName("RAGSOC").setValue("Delta & Figli");
		dao.submit(ip, null);

		InputPanel stored = load("DELTA");
		assertTrue(stored.getTelbetixForm().isInUpdateMode());
		assertEquals("Delta & Figli", value(stored, "RAGSOC"));
		assertEquals("Milano", value(stored, "CITTA"));
		// The inserted record now loads in update mode, and FIDO reads "0" though it was never
		// set.
		assertEquals("0", value(stored, "FIDO"));

		stored.getTelbetixForm().setInDeleteMode(true);
		stored.getTelbetixForm().getInputFieldByName("NOTE").setValue("chiuso");
		dao.submit(stored, null);
		// After the delete, the record is gone, so loading it opens insert mode again.
		assertTrue(load("DELTA").getTelbetixForm().isInInsertMode());
	}

	@Test
	void removingThePanelSendsExit() {
		InputPanel ip = load("ACME");
		// The panel is fired with the ComponentRemoved qualifier, as an anonymous subclass of
		// AnnotationLiteral; that class is Serializable, hence the serialVersionUID.
		TestHost.bean(BeanManager.class).fireEvent(ip, new AnnotationLiteral<ComponentRemoved>() {
			private static final long serialVersionUID = 1L;
		});
		// *EXIT carries the empty object 1(;;) and the panel's service instance id inside
		// SS(ID({...})).
		assertTrue(calls().get(calls().size() - 1).startsWith("F(INP;LOA20_SE;*EXIT) 1(;;) INPUT() SS(ID({" + ip.getServiceInstanceId() + "})"));
	}

	@Test
	void aConfiguratorFieldGetsThePanelOfItsConfigurator() {
		// The field wraps a column MOTORE of type CF whose object has an empty code; firing it
		// gives the field the panel of its configurator, where POTENZA reads "1500".
		ConfiguratorField field = new ConfiguratorField(new InputFieldTelbetixTableImpl(new Column("MOTORE", "", "CF", "", ""), new TelbetixObject("CF;MOTORE;"), 0));
		TestHost.bean(BeanManager.class).fireEvent(field);
		assertEquals("1500", field.getConfPanel().getTelbetixForm().getInputFieldByName("POTENZA").getValue());
	}
}
