/*
 * Turns a section start element into a Section. Name is copied to the OID, Type to the type and
 * Class to the style class, each only when present and non-empty; every section gets a fresh
 * unique key.
 */
package com.telbetix.comp.scheda.dao;

import it.zenviro.comp.scheda.Section;
import it.zenviro.util.TelbetixID;

import javax.xml.namespace.QName;
import javax.xml.stream.events.StartElement;

public class XMLToSection {

	private static final String CLASS_ATTR_NAME = "Class";
	private static final String TYPE_ATTR_NAME = "Type";
	private static final String NAME_ATTR_NAME = "Name";

	/**
	 * Creates a common form section from the starting XML element
	 * 
	 * @param element the XML Start element
	 * @return the newly created section
	 */
	public static Section transform(StartElement element) {
		Section section = new Section();

		// A missing or empty attribute leaves the Section's default: for Name="S1" Type="", the
		// OID becomes S1 and the type is never set.
		if (null != element.getAttributeByName(new QName(NAME_ATTR_NAME))) {
			String name = element.getAttributeByName(new QName(NAME_ATTR_NAME)).getValue();
			if (name != null && !name.isEmpty()) {
				section.setOID(name);
			}
		}

		section.setKey(TelbetixID.nextUUID());
		
		if (null != element.getAttributeByName(new QName(TYPE_ATTR_NAME))) {
			final String type = element.getAttributeByName(new QName(TYPE_ATTR_NAME)).getValue();

			if (type != null && !type.isEmpty()) {
				section.setType(type);
			}
		}
		

		if (null != element.getAttributeByName(new QName(CLASS_ATTR_NAME))) {
			final String styleClass = element.getAttributeByName(new QName(CLASS_ATTR_NAME)).getValue();
			if (styleClass != null && !styleClass.isEmpty()) {
				section.setStyleClass(styleClass);
			}
		}
		return section;
	}
}
