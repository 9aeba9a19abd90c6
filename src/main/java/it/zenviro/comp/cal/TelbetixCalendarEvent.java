package it.zenviro.comp.cal;

import java.io.Serializable;
import java.util.Date;

/**
 * An event a calendar shows, made from one row of its table: the title, the day (with its hours
 * when the calendar has them), the style and the icon.
 */
public class TelbetixCalendarEvent implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String title;
	private final Date startDate;
	private final Date endDate;
	private final boolean allDay;
	private final String styleClass;
	private final String icon;

	/**
	 * The fields are final, but the Date objects are stored and returned as given. Changing one
	 * from outside changes the event.
	 */
	public TelbetixCalendarEvent(String title, Date startDate, Date endDate, boolean allDay, String styleClass, String icon) {
		this.title = title;
		this.startDate = startDate;
		this.endDate = endDate;
		this.allDay = allDay;
		this.styleClass = styleClass;
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public Date getStartDate() {
		return startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public boolean isAllDay() {
		return allDay;
	}

	public String getStyleClass() {
		return styleClass;
	}

	public String getIcon() {
		return icon;
	}
}
