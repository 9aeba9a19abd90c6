/*
 * Runs each display component's FUN through the start loop and checks the component left on the
 * session's webup against the data the provider serves. Every test goes through shown, which keeps
 * the printed output, logs the session back in and casts the current component to the caller's
 * type, so one test can show several FUNs in turn.
 */
package com.telbetix.webui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telbetix.comp.spl.dao.SpotLightDAOTelbetix;
import com.telbetix.test.TestHost;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.button.Button;
import it.zenviro.comp.button.ButtonList;
import it.zenviro.comp.cal.Calendar;
import it.zenviro.comp.cal.TelbetixCalendarEvent;
import it.zenviro.comp.gauge.Gauge;
import it.zenviro.comp.graph.Graph;
import it.zenviro.comp.htm.Htm;
import it.zenviro.comp.img.Image;
import it.zenviro.comp.iml.ImageList;
import it.zenviro.comp.label.Label;
import it.zenviro.comp.matrix.Matrix;
import it.zenviro.comp.sem.Semaphore;
import it.zenviro.comp.spl.SpotLight;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/**
 * Each display component's FUN typed at the start shows the component holding the stand-in's data.
 */
class StartDisplayComponentsTest {

	/**
	 * Output of the latest shown call; each call overwrites it, so a test reads it before its next
	 * shown.
	 */
	private static String out;

	/**
	 * The component the FUN typed at the start shows; the session is logged in again after.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends TelbetixUIComponent> T shown(String fun) throws Exception {
		out = StartTest.start(fun);
		// Logging in here, before the webup is read, leaves the session ready for the next shown
		// call in the same test.
		TestHost.relogin();
		TelbetixUIComponent c = TestHost.webup().getComponent();
		// The start prints the shown component's toString first, so the output must begin with it;
		// this ties the printed text to the component read back.
		assertTrue(out.startsWith(c.toString()));
		// Unchecked: a FUN that shows another type fails with ClassCastException at the caller's
		// assignment, not here.
		return (T) c;
	}

	@Test
	void labelShowsTheTextOfTheReplysFirstObject() throws Exception {
		Label label = shown("F(LAB;LOA12_SE;LIS) 1(CT;;ELE)");
		assertEquals("Elettronica", label.getTesto());
		assertEquals("ELE", label.getTelbetixObject().getCodice());
	}

	@Test
	void chartHoldsTheRowsItsSetupAndRaisesTheMessages() throws Exception {
		Graph graph = shown("F(EXA;LOA91_SE;MES)");
		// Rows are compared in order, by the code of their MESE cell.
		assertEquals(List.of("Gennaio", "Febbraio"), graph.getRawData().getRows().stream().map(r -> r.get("MESE").getCodice()).collect(Collectors.toList()));
		assertEquals(List.of(Graph.GraphType.VBAR, Graph.GraphType.LINE), graph.getGraphTypes());
		assertTrue(out.contains("INFO: Vendite fino al mese in corso"));
	}

	@Test
	void imageShowsTheFunsObject() throws Exception {
		Image image = shown("F(IMG;;) 1(CN;COL;ACME)");
		assertEquals("CN;COL;ACME", image.getTelbetixImageURI());
	}

	@Test
	void imageListHasOneImagePerObjectOfTheReply() throws Exception {
		ImageList iml = shown("F(IML;LOA12_SE;LIS)");
		assertEquals(List.of("Elettronica", "Casa", "Libri"), iml.getImages().stream().map(i -> i.getDesc()).collect(Collectors.toList()));
		// The third image's exec names the third object, LIB, in its 1() section.
		assertEquals("F(EXB;LOA10_SE;ELK) 1(CT;;LIB)", iml.getImages().get(2).getExec());
	}

	@Test
	void htmShowsALinkOrADocument() throws Exception {
		Htm link = shown("F(HTM;LOA92_SE;LNK)");
		assertTrue(link.hasLink());
		assertEquals("https://catalogo.example.com/clienti/", link.getData());
		// A second shown call in one test works because shown logs in again after each start.
		Htm doc = shown("F(HTM;LOA92_SE;DOC)");
		assertTrue(doc.hasDocument());
		assertEquals("<h1>Condizioni di vendita</h1><p>Pagamento a 30 giorni [data fattura]</p>", doc.getData());
	}

	@Test
	void gaugeAndSemaphoreHoldTheValueAndThresholds() throws Exception {
		Gauge gauge = shown("F(GAU;LOA93_SE;FAT)");
		assertEquals("1.250,5", gauge.getTelbetixElementData().getElement().getValue());
		assertEquals("2.000", gauge.getTelbetixElementData().getElement().getThreshold2());
		Semaphore sem = shown("F(SEM;LOA93_SE;FAT)");
		assertEquals("1.250,5", sem.getYellowValue());
		// Green and red classes are both empty, so their concatenation is the empty string.
		assertEquals("", sem.getGreenClass() + sem.getRedClass());
	}

	@Test
	void spotlightSearchRunsTheSearchFunAndItsResultIsShown() throws Exception {
		assertTrue(shown("F(SPL;LOA17_SE;SRC)") instanceof SpotLight);
		// The search goes through the DAO bean directly; its result is a FUN string that is then
		// shown like any typed FUN.
		String found = TestHost.bean(SpotLightDAOTelbetix.class).executeDefault("beta");
		assertEquals("F(EXB;LOA10_SE;ELK) 1(CN;COL;BETA)", found);
		Matrix m = shown(found);
		assertEquals(List.of("1002"), m.getData().getRows().stream().map(r -> r.get("NUMERO").getCodice()).collect(Collectors.toList()));
	}

	@Test
	void buttonListHasOneButtonPerObjectOfTheReply() throws Exception {
		ButtonList btn = shown("F(BTN;LOA12_SE;LIS)");
		assertEquals(List.of("ELE", "CAS", "LIB"), btn.getButtons().stream().map(Button::getCodice).collect(Collectors.toList()));
		assertEquals("Libri", btn.getButtons().get(2).getDesc());
	}

	@Test
	void calendarHasAnEventPerPlannedRow() throws Exception {
		Calendar cal = shown("F(CAL;LOA94_SE;LIS)");
		// The first event is all-day with equal start and end, and the calendar opens on that
		// date.
		assertEquals(List.of("Visita Acme", "Consegna Beta"), cal.getEvents().stream().map(TelbetixCalendarEvent::getTitle).collect(Collectors.toList()));
		TelbetixCalendarEvent first = cal.getEvents().get(0);
		assertTrue(first.isAllDay());
		assertEquals(first.getStartDate(), first.getEndDate());
		assertEquals(first.getStartDate(), cal.getInitialDate());
	}
}
