package it.zenviro.transformer.smeupobj.input;

import it.zenviro.transformer.table.form.TelbetixForm;

import java.util.function.Function;

import javax.xml.namespace.QName;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.StartElement;

/**
 * Makes the group of a layout's leaf area: the form's own fields its Fld attribute names ("A|B"),
 * in that order, with its FldPerCol and Position.
 */
public class InputFieldGroupFormTransformer implements Function<StartElement, InputFieldGroup> {

	private final TelbetixForm form;

	public InputFieldGroupFormTransformer(TelbetixForm form) {
		this.form = form;
	}

	@Override
	public InputFieldGroup apply(StartElement leaf) {
		InputFieldGroup group = new InputFieldGroup();
		String names = value(leaf, "Fld");
		if (null != names) {
			// Names are trimmed. A name with no field in the form is skipped, and a repeated name
			// adds its field twice.
			for (String name : names.split("\\|")) {
				InputField field = form.getInputFieldByName(name.trim());
				if (null != field) {
					group.getFields().add(field);
				}
			}
		}
		group.setFieldsPerCol(value(leaf, "FldPerCol"));
		group.setPosition(value(leaf, "Position"));
		return group;
	}

	private static String value(StartElement element, String name) {
		Attribute attribute = element.getAttributeByName(new QName(name));
		// A missing attribute gives null.
		return null == attribute ? null : attribute.getValue();
	}
}
