package it.zenviro.comp.rep;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;

/**
 * A report the provider gives to download.
 */
public class REP extends BasicTelbetixUIComponent {

	private static final long serialVersionUID = 1L;

	@Override
	public ComponentType getComponentType() {
		return ComponentType.REP;
	}
}
