/*
 * Wraps an InputField through FieldWrapper and attaches the InputPanel that configures it; that
 * panel is null until setConfPanel is called.
 */
package it.zenviro.comp.inputpanel;

import it.zenviro.transformer.smeupobj.input.FieldWrapper;
import it.zenviro.transformer.smeupobj.input.InputField;

public class ConfiguratorField extends FieldWrapper {
	private static final long serialVersionUID = 1L;
	private InputPanel confPanel;

	public ConfiguratorField(InputField wrapped) {
		super(wrapped);
	}

	public InputPanel getConfPanel() {
		return confPanel;
	}

	public void setConfPanel(InputPanel inputPanel) {
		confPanel = inputPanel;
	}

}
