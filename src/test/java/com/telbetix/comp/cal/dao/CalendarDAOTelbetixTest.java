/*
 * Builds a calendar from its FUN and gives it a new setup that names the columns holding each
 * event's start and end hour. It then loads the calendar and checks the events read: their count,
 * the first event's style class and icon, and the second event's timed span.
 */
package com.telbetix.comp.cal.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.telbetix.test.TestHost;

import it.zenviro.comp.cal.Calendar;
import it.zenviro.comp.cal.TelbetixCalendarEvent;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.setup.SetupKey;

import java.text.SimpleDateFormat;
import java.util.List;

import org.junit.jupiter.api.Test;

class CalendarDAOTelbetixTest {

	@Test
	void theEventsTakeTheirHoursWhenTheCalendarNamesTheHourColumns() {
		CalendarDAO dao = TestHost.bean(CalendarDAO.class);
		Calendar cal = dao.buildComponent("F(CAL;LOA94_SE;LIS)");
		// The setup is replaced before load, so load reads the IniCol and FinCol attributes put
		// here.
		cal.setSetup(new Setup());
		cal.getSetup().getAttributes(SetupKey.CAL).put("IniCol", "ORAINI");
		cal.getSetup().getAttributes(SetupKey.CAL).put("FinCol", "ORAFIN");
		dao.load(cal);
		List<TelbetixCalendarEvent> events = cal.getEvents();
		assertEquals(2, events.size());
		assertEquals("urgente", events.get(0).getStyleClass());
		assertEquals("VO;COD_VER;000119", events.get(0).getIcon());
		// The format includes hours and minutes, so the asserts show that the second event runs
		// from 14:00 to 16:00 on one day, taken from ORAINI and ORAFIN, rather than lasting all
		// day.
		SimpleDateFormat time = new SimpleDateFormat("yyyyMMdd HH:mm");
		assertFalse(events.get(1).isAllDay());
		assertEquals("20260212 14:00", time.format(events.get(1).getStartDate()));
		assertEquals("20260212 16:00", time.format(events.get(1).getEndDate()));
	}
}
