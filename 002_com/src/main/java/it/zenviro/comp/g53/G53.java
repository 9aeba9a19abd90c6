package it.zenviro.comp.g53;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;

/**
 * A file the provider gives to download.
 */
public class G53 extends BasicTelbetixUIComponent {

	private static final long serialVersionUID = 1L;

	@Override
	public ComponentType getComponentType() {
		return ComponentType.G53;
	}
}
