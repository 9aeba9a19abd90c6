package com.telbetix.comp.label.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.label.Label;

import java.io.Serializable;

/**
 * DAO for LAB components.
 */
public interface LabelDAO extends Serializable, ComponentDAO<Label> {
}
