package com.telbetix.data;

import it.zenviro.comp.TelbetixUIComponent;

/**
 * Finds the components a screen shows.
 */
public interface ComponentManager {

	/**
	 * The component of that id or key shown with the source, the open dialog first; null when
	 * there is none.
	 */
	TelbetixUIComponent getIdentifiableComponentByKey(TelbetixUIComponent source, String key);
}
