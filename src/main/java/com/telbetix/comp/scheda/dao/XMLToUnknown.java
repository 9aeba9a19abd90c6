/*
 * Maps a start element's Id, Tit, Class and Ico attributes onto a new UnknownComponent.
 */
package com.telbetix.comp.scheda.dao;

import it.zenviro.comp.unknown.UnknownComponent;

import javax.xml.namespace.QName;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.StartElement;

/**
 * A class to transform the parsed XML start element into a common unknown form element
 *
 */
public class XMLToUnknown {

	private static final String TIT_ATTR_NAME = "Tit";
	private static final String ID_ATTR_NAME = "Id";
	private static final String CLASS_ATTR_NAME = "Class";
	private static final String ICO_ATTR_NAME = "Ico";

	public static UnknownComponent transform(StartElement element) {
		UnknownComponent comp = new UnknownComponent();

		// Each lookup returns null when the attribute is absent from the element.
		Attribute idAttr = element.getAttributeByName(new QName(ID_ATTR_NAME));
		Attribute titAttr = element.getAttributeByName(new QName(TIT_ATTR_NAME));
		Attribute classAttr = element.getAttributeByName(new QName(CLASS_ATTR_NAME));
		Attribute icoAttr = element.getAttributeByName(new QName(ICO_ATTR_NAME));
		
		if(idAttr!=null && !idAttr.getValue().isEmpty())comp.setOid(idAttr.getValue());
		// Title and icon always get a value: a missing or empty Tit becomes the literal *NONE, and
		// a missing or empty Ico becomes an empty string. A missing Id or Class leaves the OID or
		// style class unset.
		if(titAttr!=null && !titAttr.getValue().isEmpty())comp.setTitle(titAttr.getValue()); else comp.setTitle("*NONE");
		if(classAttr!=null && !classAttr.getValue().isEmpty())comp.setStyleClass(classAttr.getValue());
		if(icoAttr!=null && !icoAttr.getValue().isEmpty()) comp.setIco(icoAttr.getValue()); else comp.setIco("");

		return comp;
	}
}
