/*
 * Loads a UI component for a FUN string, from either a Dyn or a Webup; empty means nothing loaded.
 */
package com.telbetix.data.api;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.dyn.Dyn;
import it.zenviro.comp.gui.Webup;

import java.io.Serializable;
import java.util.Optional;

public interface TelbetixFacade extends Serializable {

	Optional<TelbetixUIComponent> load(final Dyn dyn, final String fun);
	Optional<TelbetixUIComponent> load(Webup webup, String fun);
}
