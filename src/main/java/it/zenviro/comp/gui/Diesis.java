package it.zenviro.comp.gui;

import it.zenviro.sico.fun.parser.FUN;
import it.zenviro.transformer.smeupobj.TelbetixObject;

/**
 * Event payload for a FUN naming an object whose code starts with "#": the FUN is not run, it is
 * to be completed.
 */
public class Diesis {

	private FUN fun;
	private TelbetixObject object;

	public FUN getFun() {
		return fun;
	}

	public void setFun(final FUN fun) {
		this.fun = fun;
	}

	public TelbetixObject getObject() {
		return object;
	}

	public void setObject(final TelbetixObject object) {
		this.object = object;
	}

	/**
	 * Either field may be null; string concatenation then prints "null".
	 */
	@Override
	public String toString() {
		return "Diesis " + object + " in " + fun;
	}
}
