package com.telbetix.comp.htm.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.htm.Htm;

import java.io.Serializable;

/**
 * DAO for HTM components.
 */
public interface HtmDAO extends Serializable, ComponentDAO<Htm> {
}
