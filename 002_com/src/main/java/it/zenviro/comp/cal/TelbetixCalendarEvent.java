package it.zenviro.comp.cal;

import java.io.Serializable;

/**
 * An event a calendar shows.
 */
public class TelbetixCalendarEvent implements Serializable {

	private static final long serialVersionUID = 1L;
}
