package it.zenviro.loocup.connector.reader;

import it.zenviro.setup.SetupKey;

import java.io.Serializable;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The setup of a component: a title and, for each SetupKey, its attributes and the section's XML
 * as the reply wrote it.
 */
public class Setup implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	/**
	 * EnumMap iterates in SetupKey declaration order, so toString lists sections in that order.
	 */
	private final Map<SetupKey, Map<String, String>> attributes = new EnumMap<>(SetupKey.class);
	private final Map<SetupKey, String> xml = new EnumMap<>(SetupKey.class);

	/**
	 * The attributes of a section, never null: an absent section starts empty.
	 */
	public Map<String, String> getAttributes(SetupKey key) {
		// Even a read stores the empty map, and the map returned is live, so writes to it change
		// this setup. isEmpty still treats empty sections as absent.
		return attributes.computeIfAbsent(key, k -> new LinkedHashMap<>());
	}

	public void setAttributes(SetupKey key, Map<String, String> attributes) {
		// Stores the given map itself, so its later changes show here.
		this.attributes.put(key, attributes);
	}

	/**
	 * The XML of a section, null when the reply had none.
	 */
	public String getSetupAsXML(SetupKey key) {
		return xml.get(key);
	}

	public void setSetupAsXML(SetupKey key, String sectionXML) {
		xml.put(key, sectionXML);
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * True when there is no title, no section XML and no attribute.
	 */
	public boolean isEmpty() {
		return null == title && xml.isEmpty() && attributes.values().stream().allMatch(Map::isEmpty);
	}

	@Override
	public String toString() {
		// Leaves out the section XML.
		return "Setup [title=" + title + ", attributes=" + attributes + "]";
	}
}
