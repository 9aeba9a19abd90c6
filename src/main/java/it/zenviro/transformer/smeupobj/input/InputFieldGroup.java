package it.zenviro.transformer.smeupobj.input;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The fields an area of an input panel's layout shows, how many a column holds and where their
 * labels go.
 */
public class InputFieldGroup implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Holds the form's own field objects, not copies, so a value set through a group shows in the
	 * form.
	 */
	private final List<InputField> fields = new ArrayList<>();
	/**
	 * The attribute text as it stands, unparsed; null when the layout gives none.
	 */
	private String fieldsPerCol;
	private String position;

	public List<InputField> getFields() {
		return fields;
	}

	public String getFieldsPerCol() {
		return fieldsPerCol;
	}

	public void setFieldsPerCol(String fieldsPerCol) {
		this.fieldsPerCol = fieldsPerCol;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}
}
