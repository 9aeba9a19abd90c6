package it.zenviro.transformer.smeupobj.input;

import it.zenviro.loocup.connector.reader.TelbetixEventReader;
import it.zenviro.transformer.table.form.TelbetixForm;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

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
		// The first start element is the section itself: its attributes set the form's flags, not
		// a field.
		boolean first = true;
		while (reader.hasNext()) {
			XMLEvent e = reader.nextEvent();
			if (e.isStartElement()) {
				StartElement element = e.asStartElement();
				Map<String, String> attributes = new LinkedHashMap<>();
				for (Iterator<Attribute> i = element.getAttributes(); i.hasNext();) {
					Attribute a = i.next();
					// Only the local name is kept, so a prefix is dropped; when local names
					// repeat, the last value wins.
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
		set(attributes, "Value", field::setValue);
		set(attributes, "IO", field::setIO);
		set(attributes, "Obb", field::setObb);
		set(attributes, "Ctl", field::setCtl);
		set(attributes, "ComboFun", field::setComboFun);
		set(attributes, "UseAs", field::setUseAs);
		set(attributes, "AutoEnter", field::setAutoEnter);
	}

	private static void set(Map<String, String> attributes, String name, Consumer<String> setter) {
		if (attributes.containsKey(name)) {
			// An attribute that is present is set even when empty, so an empty Value clears the
			// field's value.
			setter.accept(attributes.get(name));
		}
	}
}
