/*
 * Feeds scripted lines to the Start bean and checks its printed output together with the state it
 * leaves on the session's webup: component shown, dialog, variables and the events fired for
 * refused lines. Because each start logs out at its end, loginAgain logs back in after every test,
 * while several start calls within one test see the webup carried over.
 */
package com.telbetix.webui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telbetix.event.DebugMessage;
import com.telbetix.test.EventLog;
import com.telbetix.test.TestHost;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.gui.Diesis;
import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.matrix.Matrix;
import it.zenviro.comp.scheda.Scheda;
import it.zenviro.comp.tree.Tree;
import it.zenviro.setup.SetupKey;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class StartTest {

	/**
	 * A FUN whose reply has three order rows, used as the starting screen by several tests.
	 */
	static final String ACME_ORDERS = "F(EXB;LOA10_SE;ELK) 1(CN;COL;ACME)";

	/**
	 * The lines typed at the start, one per element; the start logs out at their end.
	 */
	static String start(String... lines) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Joining with newlines makes the reader yield one line per element; printing and decoding
		// both use UTF-8, so non-ASCII text survives.
		TestHost.bean(Start.class).run(new BufferedReader(new StringReader(String.join("\n", lines))), new PrintStream(out, true, StandardCharsets.UTF_8));
		return out.toString(StandardCharsets.UTF_8);
	}

	@AfterEach
	void loginAgain() throws Exception {
		TestHost.relogin();
	}

	@Test
	void exbFunShowsTheProviderRowsAsAMatrix() throws Exception {
		String out = start(ACME_ORDERS);
		Matrix m = (Matrix) TestHost.webup().getComponent();
		assertTrue(out.startsWith(m.toString()));
		assertTrue(out.contains("INFO: Ordini aggiornati al giorno precedente"));
		// Matrix row order, 1004, 1001, 1003, differs from the order the table transformer test
		// sees for the same FUN.
		assertEquals(List.of("1004", "1001", "1003"), m.getData().getRows().stream().map(r -> r.get("NUMERO").getCodice()).collect(Collectors.toList()));
		assertEquals("SUM(IMPORTO)", m.getSetup().getAttributes(SetupKey.EXB).get("DftTotal"));
		// The footer holds the IMPORTO sum that DftTotal asks for.
		assertEquals("5440.4", m.footerColumnValue("IMPORTO"));
		// The reply's variables land in two places: ORDINI on the matrix and ULTIMA on the webup.
		assertEquals("aperti", m.getValue("ORDINI"));
		assertEquals("ordini", TestHost.webup().getValue("ULTIMA"));
	}

	@Test
	void htmG53AndRepRaiseTheirRepliesMessages() throws Exception {
		String out = start("F(HTM;NOSUCH;LNK)", "F(G53;NOSUCH;LIS)", "F(REP;NOSUCH;STA)");
		// Limit -1 keeps trailing empty pieces, so pieces minus one counts every occurrence, even
		// one at the very end; the output is the failure message.
		assertEquals(3, out.split("ERROR: Servizio NOSUCH non trovato", -1).length - 1, out);
	}

	@Test
	void treFunShowsATreeAndBackShowsTheMatrixAgain() throws Exception {
		start(ACME_ORDERS, "F(TRE;LOA12_SE;LIS)");
		Tree tree = (Tree) TestHost.webup().getComponent();
		assertEquals(List.of("ELE", "CAS", "LIB"), tree.getRoot().getChildren().stream().map(c -> c.getUserObject().getCodice()).collect(Collectors.toList()));

		String out = start("back");
		TelbetixUIComponent shown = TestHost.webup().getComponent();
		assertTrue(shown instanceof Matrix);
		// back reprints the restored matrix as the first output line, its toString followed by one
		// space.
		assertEquals(shown + " ", out.split("\\R")[0]);
	}

	@Test
	void dialogGraphicModeOpensTheComponentInTheDialog() throws Exception {
		String out = start(ACME_ORDERS, "F(EXB;LOA10_SE;ELK) 1(CN;COL;BETA) G(DLG)");
		Webup wu = TestHost.webup();
		assertTrue(wu.isDialogEnabled());
		Matrix dialog = (Matrix) wu.getDialog().getComponent();
		assertEquals("1002", dialog.getData().getRows().get(0).get("NUMERO").getCodice());
		assertEquals(3, ((Matrix) wu.getComponent()).getData().getRowCount());
		assertTrue(out.contains("[dialog] " + dialog));
	}

	@Test
	void funThatIsNotAFunOrNamesNoKnownComponentIsRefused() throws Exception {
		EventLog log = TestHost.bean(EventLog.class);
		start(ACME_ORDERS);
		TelbetixUIComponent shown = TestHost.webup().getComponent();
		log.clear();
		start("CMD(EXB;LOA10_SE;ELK)", "F(XYZ;LOA10_SE;ELK)");
		// assertSame proves the refused lines leave the very same component instance on the webup.
		assertSame(shown, TestHost.webup().getComponent());
		List<String> messages = log.of(DebugMessage.class).stream().map(DebugMessage::getMessage).collect(Collectors.toList());
		assertTrue(messages.contains("Fun di tipo 'CMD' non gestita"));
		assertTrue(messages.contains("Componente tipo XYZ non gestito"));
	}

	@Test
	void objectCodeStartingWithDiesisFiresDiesisAndStopsTheChain() throws Exception {
		EventLog log = TestHost.bean(EventLog.class);
		start(ACME_ORDERS);
		TelbetixUIComponent shown = TestHost.webup().getComponent();
		log.clear();
		start("F(XYZ;LOA10_SE;ELK) 1(CN;COL;#ACME)");
		assertSame(shown, TestHost.webup().getComponent());
		Diesis diesis = log.of(Diesis.class).get(0);
		assertEquals("#ACME", diesis.getObject().getCodice());
		// No component-type message means the chain stopped at the diesis before the unknown XYZ
		// component was checked.
		assertFalse(log.of(DebugMessage.class).stream().anyMatch(m -> m.getMessage().startsWith("Componente tipo")));
	}

	@Test
	void exdFunShowsTheSchedaWithItsSectionsAndComponents() throws Exception {
		List<String> out = List.of(start("F(EXD;LOA30_SE;MOS)").split("\\R"));
		Scheda s = (Scheda) TestHost.webup().getComponent();
		assertEquals(s + " ", out.get(0));
		// Sub-lines are indented two spaces; lines two to four hold the first section and its two
		// components, and a later line holds the detail matrix.
		assertEquals(List.of("  " + s.getSections().get(0), "  Matrix{\"comp\": \"MAT\" - \"key\": \"ORD\"} Ordini di ACME", "  Tree{\"comp\": \"TRE\" - \"key\": \"CAT\"} Categorie"),
				out.subList(1, 4));
		assertTrue(out.contains("  Matrix{\"comp\": \"MAT\" - \"key\": \"DET\"} Dettaglio ordine"));
	}
}
