/*
 * Models a scheda: an ordered list of sections, a section layout, Lay setup attributes and named
 * style maps. descendantsStream walks depth-first, yielding the scheda and then each section's own
 * descendants in list order. Style lookup climbs the component parents through
 * getStylesContainerAnchestors and always ends at the webup, and the context type depends on
 * whether the webup is the direct variable-context parent.
 */
package it.zenviro.comp.scheda;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;
import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.StylesContainer;
import it.zenviro.comp.VariableContext;
import it.zenviro.comp.scheda.layout.Representable;
import it.zenviro.comp.scheda.visit.IdentifiableComponentComposite;
import it.zenviro.data.IdentifiableComponent;
import it.zenviro.transformer.layout.NodeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

public class Scheda extends BasicTelbetixUIComponent
		implements StylesContainer, IdentifiableComponentComposite, Representable<Section> {

	private static final long serialVersionUID = 1L;

	/**
	 * The attributes of the scheda's Lay element that size and place its dialog.
	 */
	public enum ExdLay {
		HEIGHT("Height"), WIDTH("Width"), POSITION("Position");

		private final String attrName;

		ExdLay(String attrName) {
			this.attrName = attrName;
		}

		public String getAttrName() {
			return attrName;
		}
	}

	private List<Section> sections = new ArrayList<>();
	private NodeLayout<Section> layout;
	private Map<String, String> laySetup;

	private Map<String, Map<String, String>> styles = new HashMap<>();

	public void addSection(Section section) {
		getSections().add(section);
	}

	public void addStyle(String name, Map<String, String> style) {
		// The map is rebuilt here after setStyles was given null; adding an existing name replaces
		// its style.
		if (styles == null) {
			styles = new HashMap<>();
		}
		styles.put(name, style);
	}

	@Override
	public Stream<IdentifiableComponent> descendantsStream() {
		return Stream.concat(Stream.of(this), getSections().stream().flatMap(sec -> sec.descendantsStream()));
	}

	@Override
	public ComponentType getComponentType() {
		return ComponentType.EXD;
	}

	@Override
	public VariableContext.ContextType getContextType() {
		// SCH when the webup itself is the parent variable context, SEC otherwise.
		if (getParentVariableContext().equals(getWebup())) {
			return VariableContext.ContextType.SCH;
		}
		return VariableContext.ContextType.SEC;
	}

	@Override
	public List<IdentifiableComponent> getIdentifiableComponents() {
		// A new list is returned, so adding or removing items in it leaves the sections list
		// unchanged.
		return new LinkedList<>(getSections());
	}

	@Override
	public NodeLayout<Section> getLayout() {
		return layout;
	}

	public Map<String, String> getLaySetup() {
		return laySetup;
	}

	public List<Section> getSections() {
		return sections;
	}

	@Override
	public Map<String, Map<String, String>> getStyles() {
		return styles;
	}

	@Override
	public List<StylesContainer> getStylesContainerAnchestors() {
		List<StylesContainer> ancestorsStyleComponents = new LinkedList<>();
		// Starts two levels up and needs a parent component to exist. Each step also moves two
		// levels, so only every second ancestor is checked, and the webup is appended last
		// whatever was found.
		TelbetixUIComponent component = getParentComponent().getParentComponent();
		while (component != null) {
			if (component instanceof StylesContainer)
				ancestorsStyleComponents.add((StylesContainer) component);
			component = component.getParentComponent() != null ? component.getParentComponent().getParentComponent()
					: null;
		}
		ancestorsStyleComponents.add(getWebup());
		return ancestorsStyleComponents;
	}

	public boolean isGeoEnabled() {
		if (laySetup != null) {
			String deviceBtns = laySetup.get("DeviceBtns");
			if (deviceBtns != null) {
				// Values are split on |, and any one equal to geo ignoring case enables it; for
				// example CAM|Geo gives true, while a missing laySetup or DeviceBtns gives false.
				String[] split = deviceBtns.split("\\|");
				for (String value : split) {
					if (value.equalsIgnoreCase("geo")) {
						return true;
					}
				}
			}
		}
		return false;
	}

	@Override
	public void setLayout(NodeLayout<Section> layout) {
		this.layout = layout;
	}

	public void setLaySetup(Map<String, String> laySetup) {
		this.laySetup = laySetup;
	}

	public void setSections(List<Section> sections) {
		this.sections = sections;
	}

	@Override
	public void setStyles(Map<String, Map<String, String>> styles) {
		this.styles = styles;
	}

}
