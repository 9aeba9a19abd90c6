package it.zenviro.transformer.table.form;

import it.zenviro.transformer.layout.NodeLayout;
import it.zenviro.transformer.smeupobj.input.InputField;
import it.zenviro.transformer.smeupobj.input.InputFieldGroup;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * The fields of one row, as an input panel edits them, what its update service allows and the
 * mode it is in: insert, delete, or else update.
 */
public interface TelbetixForm extends Serializable {

	List<InputField> getInputFieldList();

	List<InputField> getVisibleInputFields();

	/**
	 * The field of that name, null when the form has none.
	 */
	InputField getInputFieldByName(String name);

	/**
	 * The XML text of the reply the form was read from.
	 */
	String getDebugInfo();

	/**
	 * True when the update service is called even if no field changed.
	 */
	boolean isAlwaysUpdate();

	/**
	 * Whether an empty form asks the update service for its first values; null when not said.
	 */
	Boolean getInitRow();

	/**
	 * Whether the update service allows inserting; null when not said.
	 */
	Boolean insertEnabled();

	/**
	 * Whether the update service allows updating; null when not said.
	 */
	Boolean updateEnabled();

	/**
	 * Whether the update service allows deleting; null when not said.
	 */
	Boolean deleteEnabled();

	/**
	 * Sets the flags the attributes name, each "Yes" or "No": InitRow, Insert, Update, Delete and
	 * AlwaysUpdate.
	 */
	void setAttributes(Map<String, String> attributes);

	/**
	 * Insert mode and delete mode are set separately; isInUpdateMode holds only when neither is.
	 */
	boolean isInInsertMode();

	/**
	 * Neither inserting nor deleting.
	 */
	boolean isInUpdateMode();

	boolean isInDeleteMode();

	void setInInsertMode(boolean inInsertMode);

	void setInDeleteMode(boolean inDeleteMode);

	/**
	 * True when the form holds rows of several formats.
	 */
	boolean isMultiFormat();

	/**
	 * The mdv values the reply gave, null when it gave none.
	 */
	String getMdvStr();

	String getMdvCon();

	String getMdvId();

	String getMdvDesc();

	List<NodeLayout<InputFieldGroup>> getLayouts();

	void setLayouts(List<NodeLayout<InputFieldGroup>> layouts);
}
