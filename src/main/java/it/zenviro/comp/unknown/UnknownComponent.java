package it.zenviro.comp.unknown;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;

/**
 * Stands where no component is known: an empty webup, or a tag of a scheda no kind reads.
 */
public class UnknownComponent extends BasicTelbetixUIComponent {

	private static final long serialVersionUID = 1L;

	/**
	 * Carries no data of its own; only its type sets it apart.
	 */
	@Override
	public ComponentType getComponentType() {
		return ComponentType.UNK;
	}
}
