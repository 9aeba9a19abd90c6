package it.zenviro.transformer.table.form;

import it.zenviro.transformer.smeupobj.input.InputField;

import java.util.List;

/**
 * What an input panel sends its update service: the row, the operation (I insert, V update, A
 * delete), every field with its value as loaded and the changed fields with their new value.
 */
public class InputPanelRequest {

	private int index;
	/**
	 * One of I, V or A, as listed in the class comment.
	 */
	private String operation;
	/**
	 * before holds every field and after only the changed ones, so after can be empty while before
	 * is not.
	 */
	private List<InputField> before;
	private List<InputField> after;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public List<InputField> getBefore() {
		return before;
	}

	public void setBefore(List<InputField> before) {
		this.before = before;
	}

	public List<InputField> getAfter() {
		return after;
	}

	public void setAfter(List<InputField> after) {
		this.after = after;
	}
}
