package it.zenviro.transformer.smeupobj.input;

import it.zenviro.loocup.connector.reader.TelbetixEventReader;
import it.zenviro.transformer.table.form.TelbetixForm;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

/**
 * Completes a form with the EXU section of its setup: the section's attributes set the form's
 * flags, each Field element sets what it says of the field of that Name.
 */
public final class XMLToInputPanelSetup {

	private static final String FIELD = "Field";

	private XMLToInputPanelSetup() {
	}

	public static void completeForm(TelbetixEventReader reader, TelbetixForm form) throws XMLStreamException {
		boolean first = true;
		while (reader.hasNext()) {
			XMLEvent e = reader.nextEvent();
			if (e.isStartElement()) {
				StartElement element = e.asStartElement();
				Map<String, String> attributes = new LinkedHashMap<>();
				for (Iterator<?> i = element.getAttributes(); i.hasNext();) {
					Attribute a = (Attribute) i.next();
					attributes.put(a.getName().getLocalPart(), a.getValue());
				}
				if (first) {
					form.setAttributes(attributes);
				} else if (FIELD.equals(element.getName().getLocalPart()) && null != form.getInputFieldByName(attributes.get("Name"))) {
					completeField(form.getInputFieldByName(attributes.get("Name")), attributes);
				}
				first = false;
			}
		}
	}

	/**
	 * Sets on the field what the attributes say of it: Value, IO, Obb, Ctl, ComboFun, UseAs and
	 * AutoEnter; what they do not say stays as it is.
	 */
	static void completeField(InputField field, Map<String, String> attributes) {
		if (attributes.containsKey("Value")) {
			field.setValue(attributes.get("Value"));
		}
		if (attributes.containsKey("IO")) {
			field.setIO(attributes.get("IO"));
		}
		if (attributes.containsKey("Obb")) {
			field.setObb(attributes.get("Obb"));
		}
		if (attributes.containsKey("Ctl")) {
			field.setCtl(attributes.get("Ctl"));
		}
		if (attributes.containsKey("ComboFun")) {
			field.setComboFun(attributes.get("ComboFun"));
		}
		if (attributes.containsKey("UseAs")) {
			field.setUseAs(attributes.get("UseAs"));
		}
		if (attributes.containsKey("AutoEnter")) {
			field.setAutoEnter(attributes.get("AutoEnter"));
		}
	}
}
