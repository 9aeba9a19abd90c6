package it.zenviro.comp.opn;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;

/**
 * A link, address or file the provider asks to open.
 */
public class OPN extends BasicTelbetixUIComponent {

	private static final long serialVersionUID = 1L;

	@Override
	public ComponentType getComponentType() {
		// Fixed for the class; OPN adds no state of its own.
		return ComponentType.OPN;
	}
}
