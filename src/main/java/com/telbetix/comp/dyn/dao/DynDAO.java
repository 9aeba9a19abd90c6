package com.telbetix.comp.dyn.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.dyn.Dyn;

import java.io.Serializable;

/**
 * DAO for DYN components.
 */
public interface DynDAO extends Serializable, ComponentDAO<Dyn> {
}
