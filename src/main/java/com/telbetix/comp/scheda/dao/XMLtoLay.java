/*
 * Reads the DeviceBtns, Hide, Height and Width attributes of a layout start element into a new
 * string map keyed by the attribute names, exposed as a Function so it can be passed wherever one
 * is expected.
 */
package com.telbetix.comp.scheda.dao;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import javax.xml.namespace.QName;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.StartElement;

/**
 * A class used parse the XML starting element Lay, which includes layout details.
 * 
 *
 */
public class XMLtoLay implements Function<StartElement, Map<String, String>> {

	private static final String DEVICE_BTNS_ATTRIBUTE_NAME = "DeviceBtns";
	private static final String HIDE_ATTRIBUTE_NAME = "Hide";
	private static final String HEIGHT_ATTRIBUTE_NAME = "Height";
	private static final String WIDTH_ATTRIBUTE_NAME = "Width";
	
	
	/**
	 * The application function.
	 * 
	 * @param t, An XML start Element
	 */
	@Override
	public Map<String, String> apply(StartElement t) {
		// Only attributes present on the element become entries, and their values are kept as
		// written, empty ones included: Hide="Yes" Width="" gives {Hide=Yes, Width=}, with no
		// Height or DeviceBtns keys. A fresh map is returned on every call.
		Map<String, String> setup = new HashMap<String, String>();
		Attribute attr = t.getAttributeByName(new QName(DEVICE_BTNS_ATTRIBUTE_NAME));
		if (attr != null) {
			setup.put(DEVICE_BTNS_ATTRIBUTE_NAME, attr.getValue());
		}
		attr = t.getAttributeByName(new QName(HIDE_ATTRIBUTE_NAME));
		if (attr != null) {
			setup.put(HIDE_ATTRIBUTE_NAME, attr.getValue());
		}
		attr = t.getAttributeByName(new QName(HEIGHT_ATTRIBUTE_NAME));
		if (attr != null) {
			setup.put(HEIGHT_ATTRIBUTE_NAME, attr.getValue());
		}
		attr = t.getAttributeByName(new QName(WIDTH_ATTRIBUTE_NAME));
		if (attr != null) {
			setup.put(WIDTH_ATTRIBUTE_NAME, attr.getValue());
		}
		return setup;
	}
}
