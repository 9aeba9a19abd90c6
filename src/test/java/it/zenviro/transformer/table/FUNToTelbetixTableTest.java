/*
 * Checks FUNToTelbetixTable, which sends a FUN over a Connection and turns the XML reply into a
 * TelbetixTable with columns, rows, setup, variables, messages, popup and debug text. Real calls
 * use a connection from the container TestHost starts; replying builds proxy connections returning
 * fixed text, to feed malformed replies.
 */
package it.zenviro.transformer.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telbetix.test.TestHost;

import it.zenviro.loocup.connector.Connection;
import it.zenviro.loocup.connector.ConnectionFactory;
import it.zenviro.loocup.connector.PreparedStatement;
import it.zenviro.setup.SetupKey;
import it.zenviro.transformer.ConversionException;
import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class FUNToTelbetixTableTest {

	@Test
	void tableFunGivesTheProviderTableOfTheObjectItNames() {
		FUNToTelbetixTable transformer = new FUNToTelbetixTable();
		// The connection comes from the CDI container that TestHost starts.
		Connection connection = TestHost.bean(ConnectionFactory.class).getConnection();
		transformer.setConnection(connection);
		TelbetixTable table = transformer.transform("F(EXB;LOA10_SE;ELK) 1(CN;COL;ACME)");

		assertEquals(List.of("NUMERO", "CLIENTE", "DATA", "IMPORTO", "NOTE"), table.getColumnNames());
		// A column's canonical form holds type and parameter, with no code.
		assertEquals("CN;COL", table.getColumnByName("CLIENTE").getCanonicalForm());
		// Rows come out as 1001, 1003, 1004, unlike the 1004, 1001, 1003 the matrix in StartTest
		// shows for the same FUN.
		assertEquals(List.of("1001", "1003", "1004"), table.getRows().stream().map(r -> r.get("NUMERO").getCodice()).collect(Collectors.toList()));
		TelbetixObject cliente = table.getRows().get(0).get("CLIENTE");
		assertEquals("CN;COL;ACME", cliente.getCanonicalForm());
		assertEquals("Acme S.p.A.", cliente.getTesto());
		assertEquals("Ordini cliente", table.getSetup().getTitle());
		assertEquals("CLIENTE|IMPORTO,D", table.getSetup().getAttributes(SetupKey.EXB).get("DftSort"));
		assertTrue(table.getSetup().getSetupAsXML(SetupKey.EXB).startsWith("<EXB "));
		// Variables are split by kind into Sec and Loo lists, each written as NAME(value).
		assertEquals(List.of("ORDINI(aperti)"), table.getVariables().getSecExpressions());
		assertEquals(List.of("ULTIMA(ordini)"), table.getVariables().getLooExpressions());
		assertEquals("Ordini aggiornati al giorno precedente", table.getMessages().get(0).getText());
		TelbetixObject entry = table.getUIPopup().getTelbetixTreeNode().getChildren().get(0).getUserObject();
		assertEquals("J1;KEY;F05", entry.getCanonicalForm());
		assertEquals("F(EXB;LOA10_SE;ELK)", entry.getExec());
		assertTrue(table.getDebugInfo().contains("<Cell Cod=\"NUMERO\" Codice=\"1004\"/>"));
	}

	@Test
	void unknownServiceGivesAnEmptyTableWithTheProviderMessage() {
		FUNToTelbetixTable transformer = new FUNToTelbetixTable();
		transformer.setConnection(TestHost.bean(ConnectionFactory.class).getConnection());
		TelbetixTable table = transformer.transform("F(EXB;NOSERV;X)");
		assertEquals(0, table.getRowCount());
		// An unknown service gives no setup at all: null rather than an empty one.
		assertNull(table.getSetup());
		// The message's toString puts its level before the text.
		assertEquals("ERROR: Servizio NOSERV non trovato", table.getMessages().get(0).toString());
	}

	@Test
	void replyThatIsNotWellFormedRaisesConversionException() {
		FUNToTelbetixTable transformer = new FUNToTelbetixTable();
		transformer.setConnection(replying("<Base><Rows><Row></Base>"));
		// An unclosed Row element and an empty reply both fail as ConversionException.
		assertThrows(ConversionException.class, () -> transformer.transform("F(EXB;X;Y)"));
		transformer.setConnection(replying(""));
		assertThrows(ConversionException.class, () -> transformer.transform("F(EXB;X;Y)"));
	}

	/**
	 * A connection whose every statement answers the given text.
	 */
	static Connection replying(String xml) {
		// The proxy answers null to every method except executeToXMLString, so only that call is
		// usable; a method returning a primitive would fail on unboxing null.
		PreparedStatement statement = (PreparedStatement) Proxy.newProxyInstance(FUNToTelbetixTableTest.class.getClassLoader(), new Class<?>[] { PreparedStatement.class },
				(p, m, a) -> "executeToXMLString".equals(m.getName()) ? xml : null);
		// Likewise the connection answers prepareStatement with the statement above and null to
		// everything else.
		return (Connection) Proxy.newProxyInstance(FUNToTelbetixTableTest.class.getClassLoader(), new Class<?>[] { Connection.class },
				(p, m, a) -> "prepareStatement".equals(m.getName()) ? statement : null);
	}
}
