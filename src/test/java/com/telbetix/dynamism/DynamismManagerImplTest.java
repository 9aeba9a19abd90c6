/*
 * Checks DynamismManager.execute on dynamisms that dyn() parses from DYN XML. The cases are a
 * matrix row refreshing its target, *CLOSE outside a dialog and inside one with NOTIFY, an Exec
 * fun that is refused, and *EXIT logging out. show() loads funs into the TestHost webup, and
 * execute() attaches a dynamism to its source and then runs it. Each test logs in again
 * afterwards, so the session ended by *EXIT does not reach later tests.
 */
package com.telbetix.dynamism;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.telbetix.comp.matrix.dao.MatrixDAO;
import com.telbetix.connection.loocupserver.ProviderException;
import com.telbetix.test.TestHost;
import com.telbetix.webui.WebupDAO;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.matrix.Matrix;
import it.zenviro.dyn.Dynamism;
import it.zenviro.dyn.XMLToDynamism;
import it.zenviro.transformer.table.TelbetixTable;

import java.io.StringReader;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class DynamismManagerImplTest {

	private static Dynamism dyn(String xml) throws XMLStreamException {
		// Parses the first start tag of the XML string into a Dynamism.
		return XMLToDynamism.transform(XMLInputFactory.newInstance().createXMLEventReader(new StringReader(xml)).nextTag().asStartElement());
	}

	/**
	 * The webup loads each FUN as the start does; a FUN with G(DLG) goes to the dialog.
	 */
	private static Webup show(String... funs) {
		Webup wu = TestHost.webup();
		// Resetting the dialog state lets each test start from the main view.
		wu.setDialogEnabled(false);
		wu.setDialog(null);
		for (String fun : funs) {
			wu.setFun(fun);
			TestHost.bean(WebupDAO.class).load(wu);
		}
		return wu;
	}

	private static void execute(TelbetixUIComponent source, String dynamism) throws XMLStreamException {
		Dynamism d = dyn(dynamism);
		source.addDynamism(d);
		TestHost.bean(DynamismManager.class).execute(d);
	}

	@AfterEach
	void loginAgain() throws Exception {
		// exitLogsOut ends the session, so every test logs in again afterwards.
		TestHost.relogin();
	}

	@Test
	void defaultEventOfAMatrixRowUpdatesItsTargetWithTheAssignedVariables() throws Exception {
		// The main matrix is loaded with [CLI] unset, so it starts empty. The BETA matrix goes to
		// the dialog.
		Webup wu = show("F(EXB;LOA10_SE;ELK) 1(CN;COL;[CLI])", "F(EXB;LOA10_SE;ELK) 1(CN;COL;BETA) G(DLG)");
		Matrix target = (Matrix) wu.getComponent();
		assertEquals(0, target.getData().getRowCount());
		Matrix source = (Matrix) wu.getDialog().getComponent();
		// Where targets the main matrix by its key, and Sec.Var sets CLI from the CLIENTE cell.
		// The empty When puts the dynamism under the default event read below.
		source.addDynamism(dyn("<DYN When=\"\" Where=\"" + target.getKey() + "\" Sec.Var=\"CLI([CLIENTE])\"/>"));

		for (Dynamism d : source.getDynamisms(source.getDefaultEvent())) {
			TestHost.bean(DynamismManager.class).execute(d.implicitVariables(source.getData().getRows().get(0)));
		}
		// CLI takes the first row's CLIENTE value, and the target reloads with that customer's
		// order.
		assertEquals("BETA", target.getValue("CLI"));
		assertEquals("1002", target.getData().getRows().get(0).get("NUMERO").getCodice());
	}

	@Test
	void closeGoesBackOutsideADialog() throws Exception {
		TelbetixUIComponent matrix = show("F(EXB;LOA10_SE;ELK) 1(CN;COL;ACME)").getComponent();
		Webup wu = show("F(TRE;LOA12_SE;LIS)");
		// Outside a dialog, *CLOSE goes back to the matrix shown before the tree.
		execute(wu.getComponent(), "<DYN When=\"\" Exec=\"F(*CLOSE)\"/>");
		assertSame(matrix, wu.getComponent());
	}

	@Test
	void closeInADialogClosesItAndUpdatesTheComponentsToNotify() throws Exception {
		Matrix main = (Matrix) show("F(EXB;LOA10_SE;ELK) 1(CN;COL;ACME)").getComponent();
		TelbetixTable before = main.getData();
		// NOTIFY names the main matrix as a component to refresh when the dialog closes.
		Webup wu = show("F(EXB;LOA10_SE;ELK) 1(CN;COL;GAMMA) G(DLG) NOTIFY(" + main.getKey() + ")");
		Matrix inDialog = (Matrix) wu.getDialog().getComponent();

		execute(inDialog, "<DYN When=\"\" Exec=\"F(*CLOSE)\"/>");
		assertFalse(wu.isDialogEnabled());
		assertNull(wu.getDialog());
		assertSame(main, wu.getComponent());
		// The main matrix was reloaded, so its data is a new table.
		assertNotSame(before, main.getData());
	}

	@Test
	void execOfAFunTheChainRefusesRefreshesTheWebupInsteadOfItsTarget() throws Exception {
		Matrix main = (Matrix) show("F(EXB;LOA10_SE;ELK) 1(CN;COL;ACME)").getComponent();
		TelbetixTable before = main.getData();
		// XYZ is refused, so the NOTIFY target keeps the same table object.
		execute(main, "<DYN When=\"\" Exec=\"F(XYZ;LOA10_SE;ELK) NOTIFY(" + main.getKey() + ")\"/>");
		assertSame(before, main.getData());
	}

	@Test
	void exitLogsOut() throws Exception {
		Webup wu = show("F(EXB;LOA10_SE;ELK) 1(CN;COL;ACME)");
		execute(wu.getComponent(), "<DYN When=\"\" Exec=\"F(*EXIT)\"/>");
		MatrixDAO dao = TestHost.bean(MatrixDAO.class);
		// After *EXIT, any fun fails with ProviderException.
		assertThrows(ProviderException.class, () -> dao.load(dao.buildComponent("F(EXB;LOA10_SE;ELK)")));
	}
}
