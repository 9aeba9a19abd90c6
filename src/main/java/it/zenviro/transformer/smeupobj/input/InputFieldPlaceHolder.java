/*
 * Stores each field property in a plain field that changes only through its setter and starts
 * null. With no loaded value, getOldValue is always null. Equality and hash use the name alone and
 * accept any InputField as the other side.
 */
package it.zenviro.transformer.smeupobj.input;

import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.util.List;
import java.util.Objects;

/**
 * A field by itself: a name and what is set on it, with no value as loaded.
 */
public class InputFieldPlaceHolder implements InputField {

	private static final long serialVersionUID = 1L;

	private String name;
	private String value;
	private String autoEnter;
	private TelbeTixMessage message;
	private String io;
	private String useAs;
	private String obb;
	private String ctl;
	private String comboFun;
	private List<TelbetixObject> comboValues;

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getValue() {
		return value;
	}

	@Override
	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String getOldValue() {
		return null;
	}

	@Override
	public boolean isModified() {
		// Goes through the getters, so a subclass overriding getValue and getOldValue changes this
		// result too. Example: a new field has value null, so it is not modified; after
		// setValue("") it is, since "" differs from null.
		return !Objects.equals(getValue(), getOldValue());
	}

	@Override
	public String getAutoEnter() {
		return autoEnter;
	}

	@Override
	public void setAutoEnter(String autoEnter) {
		this.autoEnter = autoEnter;
	}

	@Override
	public TelbeTixMessage getMessage() {
		return message;
	}

	@Override
	public void setMessage(TelbeTixMessage message) {
		this.message = message;
	}

	@Override
	public String getIO() {
		return io;
	}

	@Override
	public void setIO(String io) {
		this.io = io;
	}

	@Override
	public String getUseAs() {
		return useAs;
	}

	@Override
	public void setUseAs(String useAs) {
		this.useAs = useAs;
	}

	@Override
	public String getObb() {
		return obb;
	}

	@Override
	public void setObb(String obb) {
		this.obb = obb;
	}

	@Override
	public String getCtl() {
		return ctl;
	}

	@Override
	public void setCtl(String ctl) {
		this.ctl = ctl;
	}

	@Override
	public String getComboFun() {
		return comboFun;
	}

	@Override
	public void setComboFun(String comboFun) {
		this.comboFun = comboFun;
	}

	@Override
	public List<TelbetixObject> getComboValues() {
		return comboValues;
	}

	@Override
	public void setComboValues(List<TelbetixObject> comboValues) {
		this.comboValues = comboValues;
	}

	/**
	 * A bare field edits no object, so decoding is off and getTelbetixObject returns null;
	 * InputFieldTelbetixTableImpl overrides both.
	 */
	@Override
	public boolean isFieldDecodeSupported() {
		return false;
	}

	@Override
	public TelbetixObject getTelbetixObject() {
		return null;
	}

	@Override
	public boolean equals(Object obj) {
		// Compares with the other field's getName(), so a field of another class with the same
		// name counts as equal, and two fields with null names are equal too.
		return obj instanceof InputField && Objects.equals(name, ((InputField) obj).getName());
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(name);
	}

	@Override
	public String toString() {
		// Uses getValue so a subclass shows its own value, e.g. "QTA=5".
		return name + "=" + getValue();
	}
}
