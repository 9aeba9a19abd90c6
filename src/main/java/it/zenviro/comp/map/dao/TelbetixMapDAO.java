package it.zenviro.comp.map.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.TelbetixUIComponent;

import java.io.Serializable;

/**
 * DAO for MAP components; nothing says yet what they hold.
 */
public interface TelbetixMapDAO extends Serializable, ComponentDAO<TelbetixUIComponent> {
}
