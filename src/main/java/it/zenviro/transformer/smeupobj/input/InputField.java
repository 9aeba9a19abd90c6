package it.zenviro.transformer.smeupobj.input;

import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.io.Serializable;
import java.util.List;

/**
 * A field of a form: its name, its value now and as loaded, and how the update service wants it
 * shown and checked. Two fields are equal when their names are.
 */
public interface InputField extends Serializable {

	String getName();

	/**
	 * Equality and hash follow the name, so renaming a field used as a key in a hash set or map
	 * loses it there.
	 */
	void setName(String name);

	String getValue();

	/**
	 * A value set back to the one loaded makes the field unmodified again.
	 */
	void setValue(String value);

	/**
	 * The value as loaded.
	 */
	String getOldValue();

	/**
	 * True when the value differs from the one loaded.
	 */
	boolean isModified();

	String getAutoEnter();

	void setAutoEnter(String autoEnter);

	/**
	 * The message of the last check or update on the field, null when it has none.
	 */
	TelbeTixMessage getMessage();

	void setMessage(TelbeTixMessage message);

	/**
	 * How the field is shown: "H" hidden.
	 */
	String getIO();

	void setIO(String io);

	String getUseAs();

	void setUseAs(String useAs);

	/**
	 * "Yes" when the field must be filled.
	 */
	String getObb();

	void setObb(String obb);

	String getCtl();

	void setCtl(String ctl);

	/**
	 * The FUN that loads the values the field may take.
	 */
	String getComboFun();

	void setComboFun(String comboFun);

	List<TelbetixObject> getComboValues();

	void setComboValues(List<TelbetixObject> comboValues);

	/**
	 * True when the field holds an object whose description can be read.
	 */
	boolean isFieldDecodeSupported();

	/**
	 * The object the field edits, null when it edits no object.
	 */
	TelbetixObject getTelbetixObject();
}
