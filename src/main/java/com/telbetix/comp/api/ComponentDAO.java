package com.telbetix.comp.api;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.loocup.connector.reader.UIPopup;

/**
 * Builds and loads the components of one kind from their FUN.
 */
public interface ComponentDAO<T extends TelbetixUIComponent> {

	/**
	 * A new component of this kind for the FUN, not loaded yet.
	 */
	T buildComponent(String fun);

	/**
	 * Gives the component the reply's setup; what a null, empty or partial setup does is up to
	 * each implementation.
	 */
	void applySetup(T component, Setup setup);

	/**
	 * Runs the component's FUN and fills the component with the reply.
	 */
	void load(T component);

	/**
	 * Loads the component again and has its view drawn again.
	 */
	void update(T component);

	/**
	 * Tells that the component leaves the screen.
	 */
	void notifyRemoval(T component);

	/**
	 * Gives the component the popup of its reply, when the reply has one.
	 */
	static void applyUIPopup(TelbetixUIComponent component, UIPopup uiPopup) {
		// A null popup keeps whatever popup the component already had.
		if (null != uiPopup) {
			component.setUIPopup(uiPopup);
		}
	}
}
