/*
 * Forwards every InputField call to the field given at construction and keeps no state of its own,
 * so a value, message or flag set through the wrapper lands on the wrapped field and shows through
 * either. A subclass that overrides one method still delegates all the others. equals and hashCode
 * are not overridden, so a wrapper is equal only to itself.
 */
package it.zenviro.transformer.smeupobj.input;

import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.util.List;

/**
 * A field that stands for another one: everything is asked of the wrapped field.
 */
public class FieldWrapper implements InputField {

	private static final long serialVersionUID = 1L;

	/**
	 * Every method dereferences this, so a null wrapped field fails with NullPointerException on
	 * the first call, not at construction.
	 */
	private final InputField wrapped;

	public FieldWrapper(InputField wrapped) {
		this.wrapped = wrapped;
	}

	@Override
	public String getName() {
		return wrapped.getName();
	}

	@Override
	public void setName(String name) {
		wrapped.setName(name);
	}

	@Override
	public String getValue() {
		return wrapped.getValue();
	}

	@Override
	public void setValue(String value) {
		wrapped.setValue(value);
	}

	/**
	 * Old value and modification state are the wrapped field's own, so they are measured against
	 * what that field loaded.
	 */
	@Override
	public String getOldValue() {
		return wrapped.getOldValue();
	}

	@Override
	public boolean isModified() {
		return wrapped.isModified();
	}

	@Override
	public String getAutoEnter() {
		return wrapped.getAutoEnter();
	}

	@Override
	public void setAutoEnter(String autoEnter) {
		wrapped.setAutoEnter(autoEnter);
	}

	@Override
	public TelbeTixMessage getMessage() {
		return wrapped.getMessage();
	}

	@Override
	public void setMessage(TelbeTixMessage message) {
		wrapped.setMessage(message);
	}

	@Override
	public String getIO() {
		return wrapped.getIO();
	}

	@Override
	public void setIO(String io) {
		wrapped.setIO(io);
	}

	@Override
	public String getUseAs() {
		return wrapped.getUseAs();
	}

	@Override
	public void setUseAs(String useAs) {
		wrapped.setUseAs(useAs);
	}

	@Override
	public String getObb() {
		return wrapped.getObb();
	}

	@Override
	public void setObb(String obb) {
		wrapped.setObb(obb);
	}

	@Override
	public String getCtl() {
		return wrapped.getCtl();
	}

	@Override
	public void setCtl(String ctl) {
		wrapped.setCtl(ctl);
	}

	@Override
	public String getComboFun() {
		return wrapped.getComboFun();
	}

	@Override
	public void setComboFun(String comboFun) {
		wrapped.setComboFun(comboFun);
	}

	@Override
	public List<TelbetixObject> getComboValues() {
		return wrapped.getComboValues();
	}

	@Override
	public void setComboValues(List<TelbetixObject> comboValues) {
		wrapped.setComboValues(comboValues);
	}

	@Override
	public boolean isFieldDecodeSupported() {
		return wrapped.isFieldDecodeSupported();
	}

	/**
	 * For an InputFieldTelbetixTableImpl this is the table cell itself, so changing its code
	 * through the returned object changes the table.
	 */
	@Override
	public TelbetixObject getTelbetixObject() {
		return wrapped.getTelbetixObject();
	}
}
