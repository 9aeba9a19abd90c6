/*
 * A node in the component tree that exposes its children as a list, so callers can walk nested
 * components.
 */
package it.zenviro.comp.scheda.visit;

import it.zenviro.data.IdentifiableComponent;

import java.util.List;

/**
 * A component holding other components.
 */
public interface IdentifiableComponentComposite extends IdentifiableComponent {

	List<IdentifiableComponent> getIdentifiableComponents();
}
