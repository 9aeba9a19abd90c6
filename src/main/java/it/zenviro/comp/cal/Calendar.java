/*
 * A CAL component holding events, an initial date, a time zone that defaults to the JVM default,
 * and an untyped cache object. Column names come from the DatCol, IniCol, FinCol, TitCol, IcoCol
 * and StyCol attributes, and each is null when absent. ShowAsWeek "yes" selects WEEK, which
 * getPfView maps to "agendaWeek"; every other case gives "month". setPfView ignores its argument.
 */
package it.zenviro.comp.cal;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;

import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class Calendar extends BasicTelbetixUIComponent {
	private static final long serialVersionUID = 1L;
	/**
	 * Codes returned by getViewType and read by getPfView.
	 */
	public static final int WEEK=1, MONTH=0;
	
	private List<TelbetixCalendarEvent> events;
	
	private Date initialDate;
	
	private TimeZone timeZone=TimeZone.getDefault();
	
	private Object cache;
	
	public Object getCache() {
		return cache;
	}

	@Override
	public ComponentType getComponentType() {
		return ComponentType.CAL;
	}
	
	public String getDateColumn(){
		if(existAttribute("DatCol")){
			return getAttributeValue("DatCol");
		}
		else{
			return null;
		}		
	}

	public List<TelbetixCalendarEvent> getEvents() {
		return events;
	}

	public String getFromHour(){
		if(existAttribute("IniCol")){
			return getAttributeValue("IniCol");
		}
		else{
			return null;
		}
	}
	
	public String getIconColumn(){
		if(existAttribute("IcoCol")){
			return getAttributeValue("IcoCol");
		}
		else{
			return null;
		}
	}

	public Date getInitialDate() {
		return initialDate;
	}

	public String getPfView() {
		switch(getViewType()){
			case WEEK: 
				return "agendaWeek";
			default: return "month";
		}
	}
	
	public String getStyleColumn(){
		if(existAttribute("StyCol")){
			return getAttributeValue("StyCol");
		}
		else{
			return null;
		}
	}
	
	public TimeZone getTimeZone() {
		return timeZone;
	}
	
	public String getTitleColumn(){
		if(existAttribute("TitCol")){
			return getAttributeValue("TitCol");
		}
		else{
			return null;
		}
	}
	
	public String getToHour(){
		if(existAttribute("FinCol")){
			return getAttributeValue("FinCol");
		}
		else{
			return null;
		}
	}

	public int getViewType() {
		if(existAttribute("ShowAsWeek")){
			return getAttributeValue("ShowAsWeek").equalsIgnoreCase("yes") ? WEEK : MONTH;
		}
		else{
			return MONTH;
		}
	}
	
	public boolean isFromHourToHour(){
		// Returns false at once when setup is null, without reading any attribute.
		if(setup == null)
			return false;
		
		String daOra = getFromHour();
		String aOra = getToHour();
		
		// Both the IniCol and FinCol columns must be named and non-empty for events to use start
		// and end hours.
		return daOra != null && !daOra.isEmpty() && aOra != null && !aOra.isEmpty();
	}
	
	public void setCache(Object cache) {
		this.cache = cache;
	}

	public void setEvents(List<TelbetixCalendarEvent> events) {
		this.events = events;
	}
	
	public void setInitialDate(Date initialDate) {
		this.initialDate = initialDate;
	}

	public void setPfView(String pfView) {
	}

	public void setTimeZone(TimeZone timezone) {
		this.timeZone = timezone;
	}
}
