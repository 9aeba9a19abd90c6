package it.zenviro.comp.rep;

import it.zenviro.comp.ComponentType;
import it.zenviro.comp.g53.G53;

/**
 * A report the provider gives to download: a G53 file of another type.
 */
public class REP extends G53 {

	private static final long serialVersionUID = 1L;

	@Override
	public ComponentType getComponentType() {
		// Replaces the type G53 reports; everything else comes from G53.
		return ComponentType.REP;
	}
}
