package com.telbetix.comp.cal.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.cal.Calendar;

import java.io.Serializable;

/**
 * DAO for CAL components.
 */
public interface CalendarDAO extends Serializable, ComponentDAO<Calendar> {
}
