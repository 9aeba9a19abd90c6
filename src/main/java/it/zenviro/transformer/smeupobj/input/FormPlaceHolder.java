/*
 * Keeps the form's fields in insertion order and five flags in a map keyed by the names of the
 * attributes that set them. setAttributes overwrites only flags whose names it receives, so the
 * rest keep the start value. Lookups scan the list, so the first field of a repeated name wins.
 * Insert and delete mode are two booleans, and update mode is derived from them. Multi-format, Mdv
 * data and debug info are not held: their getters return false or null.
 */
package it.zenviro.transformer.smeupobj.input;

import it.zenviro.transformer.layout.NodeLayout;
import it.zenviro.transformer.table.form.TelbetixForm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * A form by itself: fields added to it and flags that start unset, so only what the update service
 * says is known.
 */
public class FormPlaceHolder implements TelbetixForm {

	private static final long serialVersionUID = 1L;

	private static final String INIT_ROW = "InitRow";
	private static final String INSERT = "Insert";
	private static final String UPDATE = "Update";
	private static final String DELETE = "Delete";
	private static final String ALWAYS_UPDATE = "AlwaysUpdate";

	private final List<InputField> inputFieldList = new ArrayList<>();
	private final Map<String, Boolean> flags = new HashMap<>();
	private boolean inInsertMode;
	private boolean inDeleteMode;
	private List<NodeLayout<InputFieldGroup>> layouts = new ArrayList<>();

	public FormPlaceHolder() {
		this(null);
	}

	/**
	 * A form whose flags start with that value.
	 */
	protected FormPlaceHolder(Boolean flag) {
		// Each name is put even with a null value, because setAttributes walks the map's keys;
		// with the public constructor all five start null, meaning unknown.
		for (String name : new String[] { INIT_ROW, INSERT, UPDATE, DELETE, ALWAYS_UPDATE }) {
			flags.put(name, flag);
		}
	}

	@Override
	public List<InputField> getInputFieldList() {
		return inputFieldList;
	}

	/**
	 * The fields that are not hidden.
	 */
	@Override
	public List<InputField> getVisibleInputFields() {
		// A field whose IO is null counts as visible; only exactly "H" hides.
		return inputFieldList.stream().filter(f -> !"H".equals(f.getIO())).collect(Collectors.toList());
	}

	@Override
	public InputField getInputFieldByName(String name) {
		// Returns null when no field has that name; FUNToInputPanel skips such names.
		return inputFieldList.stream().filter(f -> f.getName().equals(name)).findFirst().orElse(null);
	}

	@Override
	public String getDebugInfo() {
		return null;
	}

	@Override
	public boolean isAlwaysUpdate() {
		// Unlike the other flag getters, this turns null into false: an unset AlwaysUpdate reads
		// as false, not unknown.
		return Boolean.TRUE.equals(flags.get(ALWAYS_UPDATE));
	}

	@Override
	public Boolean getInitRow() {
		return flags.get(INIT_ROW);
	}

	@Override
	public Boolean insertEnabled() {
		return flags.get(INSERT);
	}

	@Override
	public Boolean updateEnabled() {
		return flags.get(UPDATE);
	}

	@Override
	public Boolean deleteEnabled() {
		return flags.get(DELETE);
	}

	@Override
	public void setAttributes(Map<String, String> attributes) {
		for (String name : flags.keySet()) {
			if (attributes.containsKey(name)) {
				// Any value but "Yes" in any case sets false: "yes" gives true; "No", "" or null
				// give false.
				flags.put(name, "Yes".equalsIgnoreCase(attributes.get(name)));
			}
		}
	}

	@Override
	public boolean isInInsertMode() {
		return inInsertMode;
	}

	@Override
	public boolean isInUpdateMode() {
		return !inInsertMode && !inDeleteMode;
	}

	@Override
	public boolean isInDeleteMode() {
		return inDeleteMode;
	}

	@Override
	public void setInInsertMode(boolean inInsertMode) {
		this.inInsertMode = inInsertMode;
	}

	@Override
	public void setInDeleteMode(boolean inDeleteMode) {
		this.inDeleteMode = inDeleteMode;
	}

	@Override
	public boolean isMultiFormat() {
		return false;
	}

	@Override
	public String getMdvStr() {
		return null;
	}

	@Override
	public String getMdvCon() {
		return null;
	}

	@Override
	public String getMdvId() {
		return null;
	}

	@Override
	public String getMdvDesc() {
		return null;
	}

	@Override
	public List<NodeLayout<InputFieldGroup>> getLayouts() {
		return layouts;
	}

	@Override
	public void setLayouts(List<NodeLayout<InputFieldGroup>> layouts) {
		this.layouts = layouts;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + inputFieldList;
	}
}
