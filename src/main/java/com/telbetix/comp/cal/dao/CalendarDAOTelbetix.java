package com.telbetix.comp.cal.dao;

import com.telbetix.comp.api.AbstractComponentDAO;
import com.telbetix.comp.webup.dao.FunUtilityDAO;

import it.zenviro.comp.cal.Calendar;
import it.zenviro.comp.cal.TelbetixCalendarEvent;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Row;
import it.zenviro.transformer.table.TelbetixTable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Logger;

import javax.inject.Inject;

/**
 * Loads a calendar from a table FUN: one event a row, its day from the DatCol column (yyyyMMdd),
 * its hours from the IniCol and FinCol columns (HHmm) when the calendar names both, its title,
 * style and icon from the TitCol, StyCol and IcoCol columns.
 */
public class CalendarDAOTelbetix extends AbstractComponentDAO<Calendar> implements CalendarDAO {

	private static final long serialVersionUID = 1L;
	private static final Logger LOGGER = Logger.getLogger(CalendarDAOTelbetix.class.getName());

	@Inject
	private FunUtilityDAO funUtilityDAO;

	@Override
	protected void reload(Calendar cal) {
		TelbetixTable table = funUtilityDAO.getTelbetixTable(resolveExpression(cal, cal.getFun()));
		cal.setTitle(resolveExpression(cal, cal.getOTitle()));
		// With no table only the title changes; events, setup and messages keep their earlier
		// values.
		if (null == table) {
			return;
		}
		applySetup(cal, table.getSetup());
		List<TelbetixCalendarEvent> events = new ArrayList<>();
		// Day and time are parsed as one string in the calendar's time zone: a yyyyMMdd day plus
		// "0930" gives 09:30 of that day.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
		format.setTimeZone(cal.getTimeZone());
		for (Row row : table.getRows()) {
			String day = codice(row, cal.getDateColumn());
			try {
				// Without hours the event starts at midnight, is all-day, and ends at its start.
				Date start = format.parse(day + (cal.isFromHourToHour() ? codice(row, cal.getFromHour()) : "0000"));
				Date end = cal.isFromHourToHour() ? format.parse(day + codice(row, cal.getToHour())) : start;
				events.add(new TelbetixCalendarEvent(codice(row, cal.getTitleColumn()), start, end, !cal.isFromHourToHour(), codice(row, cal.getStyleColumn()),
						codice(row, cal.getIconColumn())));
			} catch (ParseException e) {
				// A row whose text does not parse is logged and skipped; the other rows still
				// load.
				LOGGER.warning("Riga senza data valida nella colonna " + cal.getDateColumn() + ": " + row);
			}
		}
		cal.setEvents(events);
		// The initial date is the first event in row order, not the earliest one.
		cal.setInitialDate(events.isEmpty() ? null : events.get(0).getStartDate());
		if (null != table.getVariables()) {
			executeAssignments(cal, table.getVariables());
		}
		cal.setMessages(table.getMessages());
		sendMessages(cal);
	}

	/**
	 * The code of the row's cell in the column, "" when there is none.
	 */
	private static String codice(Row row, String column) {
		TelbetixObject cell = row.get(column);
		// A missing column gives "", so a row without a day fails to parse and is skipped.
		return null == cell ? "" : cell.getCodice();
	}
}
