package com.telbetix.comp.rep.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.rep.REP;

import java.io.Serializable;

/**
 * DAO for REP components.
 */
public interface REPDAO extends Serializable, ComponentDAO<REP> {
}
