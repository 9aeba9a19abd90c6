package com.telbetix.comp.exc.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.TelbetixUIComponent;

import java.io.Serializable;

/**
 * DAO for EXC components; nothing says yet what they hold.
 */
public interface EXCDAO extends Serializable, ComponentDAO<TelbetixUIComponent> {
}
