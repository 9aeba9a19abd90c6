package com.telbetix.comp.buttonlist.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.button.ButtonList;

import java.io.Serializable;

/**
 * DAO for BTN components.
 */
public interface ButtonListDAO extends Serializable, ComponentDAO<ButtonList> {
}
