/*
 * Gives unknown components a new key and their FUN, and on load leaves them as they are.
 */
package com.telbetix.comp.unknown.dao;

import com.telbetix.comp.api.AbstractComponentDAO;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.unknown.UnknownComponent;
import it.zenviro.util.TelbetixID;

/**
 * DAO for UNK components: they have nothing to load.
 */
public class UnknownDAO extends AbstractComponentDAO<TelbetixUIComponent> {

	private static final long serialVersionUID = 1L;

	/**
	 * The reflective build would instantiate the type argument TelbetixUIComponent itself, so this
	 * builds an UnknownComponent directly.
	 */
	@Override
	public TelbetixUIComponent buildComponent(String fun) {
		UnknownComponent c = new UnknownComponent();
		c.setKey(TelbetixID.nextUUID());
		c.setFun(fun);
		return c;
	}

	/**
	 * Empty, so load only marks the component as loaded.
	 */
	@Override
	protected void reload(TelbetixUIComponent component) {
	}
}
