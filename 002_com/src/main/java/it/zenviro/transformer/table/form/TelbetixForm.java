package it.zenviro.transformer.table.form;

import it.zenviro.transformer.smeupobj.input.InputField;

import java.io.Serializable;
import java.util.List;

/**
 * The fields of one row, as an input panel edits them.
 */
public interface TelbetixForm extends Serializable {

	List<InputField> getVisibleInputFields();

	/**
	 * The XML text of the reply the form was read from.
	 */
	String getDebugInfo();

	boolean isInInsertMode();

	boolean isInUpdateMode();

	boolean isInDeleteMode();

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
}
