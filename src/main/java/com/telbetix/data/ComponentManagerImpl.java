/*
 * Both jobs walk the component tree. A lookup searches the open dialog's tree before the webup's
 * own tree. A data update is observed as a CDI event: sections are unpacked into their children,
 * and each UI component goes to the DAO bean that its component type selects.
 */
package com.telbetix.data;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.scheda.Section;
import it.zenviro.data.IdentifiableComponent;

import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Stream;

import javax.enterprise.event.Observes;
import javax.enterprise.inject.Any;
import javax.enterprise.inject.Instance;
import javax.inject.Inject;

/**
 * Finds components by id or key, and loads again, through the DAO of its kind, each component
 * whose data must be updated.
 */
public class ComponentManagerImpl implements ComponentManager {

	private static final Logger LOGGER = Logger.getLogger(ComponentManagerImpl.class.getName());

	/**
	 * Asking for any bean lets the DAO be chosen at run time from the component's type literal,
	 * not fixed at injection.
	 */
	@Inject
	@Any
	private Instance<Object> beans;

	@Override
	public TelbetixUIComponent getIdentifiableComponentByKey(TelbetixUIComponent source, String key) {
		Webup webup = source.getWebup();
		Stream<IdentifiableComponent> shown = webup.descendantsStream();
		if (null != webup.getDialog() && null != webup.getDialog().getComponent()) {
			shown = Stream.concat(webup.getDialog().getComponent().descendantsStream(), shown);
		}
		// The id matches ignoring case, while the key must match exactly. Descendants that are not
		// UI components are dropped before matching. Because the dialog stream comes first,
		// findFirst returns a dialog component over a webup component that has the same id or key.
		return shown.filter(c -> c instanceof TelbetixUIComponent).map(c -> (TelbetixUIComponent) c)
				.filter(c -> key.equalsIgnoreCase(c.getOid()) || key.equals(c.getKey())).findFirst().orElse(null);
	}

	/**
	 * A section updates each of its components.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	void onDataUpdate(@Observes @DataUpdate IdentifiableComponent component) {
		// A section is not updated itself; each of its children is passed back to this method, so
		// nested sections are walked recursively. Anything that is neither a section nor a UI
		// component is ignored.
		if (component instanceof Section) {
			((Section) component).getComponents().forEach(this::onDataUpdate);
		} else if (component instanceof TelbetixUIComponent) {
			TelbetixUIComponent c = (TelbetixUIComponent) component;
			LOGGER.log(Level.FINE, "Updating {0}", c);
			((ComponentDAO) beans.select(c.getComponentType().getTypeLiteral()).get()).update(c);
		}
	}
}
