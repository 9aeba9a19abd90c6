package it.zenviro.transformer.smeupobj.input;

/**
 * The *INIT operation: the reply sets the form's flags and what it says of its fields.
 */
public class FUNToInputPanelInit extends FUNToInputPanel {

	public FUNToInputPanelInit() {
		// Both flags off, the same as *SETUP.
		super(false, false);
	}
}
