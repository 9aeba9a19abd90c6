package com.telbetix.comp.cal.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telbetix.test.TestHost;

import it.zenviro.comp.cal.Calendar;
import it.zenviro.comp.cal.TelbetixCalendarEvent;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.setup.SetupKey;

import java.text.SimpleDateFormat;
import java.util.List;

import org.junit.jupiter.api.Test;

class CalendarDAOTelbetixTest {

	private static List<TelbetixCalendarEvent> events(Setup own) {
		CalendarDAO dao = TestHost.bean(CalendarDAO.class);
		Calendar cal = dao.buildComponent("F(CAL;LOA94_SE;LIS)");
		cal.setSetup(own);
		dao.load(cal);
		return cal.getEvents();
	}

	@Test
	void eachPlannedRowIsAnEventOfAWholeDayOrOfItsHoursWhenTheCalendarNamesThem() {
		SimpleDateFormat time = new SimpleDateFormat("yyyyMMdd HH:mm");
		TelbetixCalendarEvent day = events(null).get(0);
		assertTrue(day.isAllDay());
		assertEquals("20260210 00:00", time.format(day.getStartDate()));
		assertEquals(day.getStartDate(), day.getEndDate());
		assertEquals("urgente", day.getStyleClass());
		assertEquals("VO;COD_VER;000119", day.getIcon());

		Setup hours = new Setup();
		hours.getAttributes(SetupKey.CAL).put("IniCol", "ORAINI");
		hours.getAttributes(SetupKey.CAL).put("FinCol", "ORAFIN");
		List<TelbetixCalendarEvent> timed = events(hours);
		assertEquals(2, timed.size());
		assertFalse(timed.get(1).isAllDay());
		assertEquals("20260212 14:00", time.format(timed.get(1).getStartDate()));
		assertEquals("20260212 16:00", time.format(timed.get(1).getEndDate()));
		assertEquals("Consegna Beta", timed.get(1).getTitle());
	}
}
