package it.zenviro.comp.scheda;

import it.zenviro.comp.ComponentType;
import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.dyn.Dyn;
import it.zenviro.comp.scheda.visit.IdentifiableComponentComposite;
import it.zenviro.data.IdentifiableComponent;

import java.util.LinkedList;
import java.util.List;
import java.util.stream.Stream;

/**
 * Section of a scheda holding the components shown as tab or accordion.
 */
public class Section implements IdentifiableComponent, IdentifiableComponentComposite {

	private static final long serialVersionUID = 1L;

	public List<TelbetixUIComponent> components = new LinkedList<TelbetixUIComponent>();
	private String key;
	private Scheda iParentComponent = null;
	private String type = "ACC";
	private String oid;
	private String styleClass = "";
	private String activeIndex = null;

	/**
	 * Aggiunge un componente (interrogazione, collegamento, bottoni...)
	 * @param component the component to be added
	 * */
	public void addComponent(TelbetixUIComponent component) {
		getComponents().add(component);
	}

	@Override
	public Stream<IdentifiableComponent> descendantsStream() {
		return Stream.concat(Stream.of(this), getComponents().stream().flatMap(c -> c.descendantsStream()));
	}

	/**
	 * Returns false only when the single component is titled "*NONE"; a DYN whose delegate is null
	 * also returns false.
	 */
	public boolean drawTab() {
		if (getComponents().size() == 1) {
			TelbetixUIComponent component = getComponents().get(0);
			// gestione *NONE
			if (component.getTitle().equalsIgnoreCase("*NONE")) {
				// For a DYN, the component type is re-read from the delegate, but the result is
				// false either way.
				ComponentType t = getComponents().get(0).getComponentType();
				if (t.equals(ComponentType.DYN)) {
					component = ((Dyn) getComponents().get(0)).getDelegate();
					if (component == null)
						return component != null;
					t = component.getComponentType();

				}
				return false;
			}
		}
		return true;
	}

	/**
	 * An explicit index wins; otherwise index "0" when there is one component or the first one is
	 * loaded, else "".
	 */
	public String getActiveIndex() {
		if (activeIndex != null) {
			return activeIndex;
		} else if (getHasComponents() && (components.size() == 1 || components.get(0).isLoaded())) {
			// Se l'interrogazione è una sola deve essere selezionata di default
			return "0";
		}
		return "";
	}

	/**
	 * @return the list of components inside of the section
	 * */
	public List<TelbetixUIComponent> getComponents() {
		return components;
	}

	public boolean getHasComponents() {
		return components != null && !components.isEmpty();
	}

	@Override
	public List<IdentifiableComponent> getIdentifiableComponents() {
		return new LinkedList<>(getComponents());
	}

	/**
	 * @return a String representing the key of the section
	 * */
	@Override
	public String getKey() {
		return key;
	}

	public String getOID() {
		return oid;
	}

	/**
	 * @return the component (the scheda) containing the section
	 * */
	public Scheda getParentComponent() {
		return iParentComponent;
	}

	public String getStyleClass() {
		return styleClass;
	}

	/**
	 * @return the type (Tab or Accordion) of the section
	 * */
	public String getType() {
		return type;
	}

	public boolean isAccordion() {
		// Case-insensitive; any value other than "ACC", including null, makes the section a tab.
		return "ACC".equalsIgnoreCase(type);
	}

	public boolean isTab() {
		return !isAccordion();
	}

	public void setActiveIndex(String activeIndex) {
		this.activeIndex = activeIndex;
	}

	public void setComponents(List<TelbetixUIComponent> components) {
		this.components = components;
	}

	/**
	 * @param key the unique key of the section
	 * */
	public void setKey(String key) {
		this.key = key;
	}

	public void setOID(String oid) {
		this.oid = oid;
	}

	/**
	 * @param aScheda the scheda containing the section
	 * */
	public void setParentComponent(Scheda aScheda) {
		iParentComponent = aScheda;
	}

	public void setStyleClass(String styleClass) {
		this.styleClass = styleClass;
	}

	/**
	 * @param type the type of the section (ACC for accordion, anything else for tab)
	 * */
	public void setType(String type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return "Section{\"id\": \"" + key + "\"}";
	}
}
