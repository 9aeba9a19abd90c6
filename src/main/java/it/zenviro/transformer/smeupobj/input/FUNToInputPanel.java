package it.zenviro.transformer.smeupobj.input;

import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.transformer.FUNTransformer;
import it.zenviro.transformer.table.form.InputPanelResponse;
import it.zenviro.transformer.table.form.TelbetixForm;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Runs an operation of an input panel's update service and completes the form with the reply's
 * Form: its attributes set the form's flags, each Field sets what it says of the field of that
 * Name, and its Message becomes the field's message (see "Provider replies" in the README).
 */
public abstract class FUNToInputPanel extends FUNTransformer {

	private final boolean fieldMessagesReplaced;
	private final boolean clientCheck;

	/**
	 * @param fieldMessagesReplaced true when the reply's field messages replace those the fields
	 *        had, so a field the reply says nothing of is left without
	 * @param clientCheck true when the reply's ERROR field messages are those of the client's
	 *        check, which keep the panel from being submitted
	 */
	protected FUNToInputPanel(boolean fieldMessagesReplaced, boolean clientCheck) {
		this.fieldMessagesReplaced = fieldMessagesReplaced;
		this.clientCheck = clientCheck;
	}

	public InputPanelResponse transform(String fun, TelbetixForm form) {
		String xml = executeFun(fun);
		Element root = parse(xml);
		if (fieldMessagesReplaced) {
			// Cleared before the reply is read, so any field the reply gives no Message for ends
			// without one.
			form.getInputFieldList().forEach(f -> f.setMessage(null));
		}
		Element formElement = child(root, "Form");
		if (null != formElement) {
			form.setAttributes(attributes(formElement));
			for (Element f : children(formElement, "Field")) {
				// A Field with no Name, or with a Name no field of the form has, is passed over.
				InputField field = form.getInputFieldByName(attribute(f, "Name"));
				if (null != field) {
					XMLToInputPanelSetup.completeField(field, attributes(f));
					Element m = child(f, "Message");
					if (null != m) {
						// The third argument is true only for ERROR messages, and only when
						// clientCheck is set.
						field.setMessage(new TelbeTixMessage(attribute(m, "Text"), attribute(m, "Gravity"), clientCheck && "ERROR".equals(attribute(m, "Gravity"))));
					}
				}
			}
		}
		List<TelbeTixMessage> messages = readMessages(root);
		// With no Messages element, the response gets an empty list, never null.
		return new InputPanelResponse(xml, null == messages ? new ArrayList<>() : messages);
	}
}
