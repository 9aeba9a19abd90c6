package com.telbetix.webui;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.gui.Webup;

import java.io.Serializable;

/**
 * DAO for the webup: loads the component its FUN names.
 */
public interface WebupDAO extends Serializable, ComponentDAO<Webup> {
}
