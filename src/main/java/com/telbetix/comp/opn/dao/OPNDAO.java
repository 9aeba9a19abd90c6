package com.telbetix.comp.opn.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.opn.OPN;

import java.io.Serializable;

/**
 * DAO for OPN components.
 */
public interface OPNDAO extends Serializable, ComponentDAO<OPN> {
}
