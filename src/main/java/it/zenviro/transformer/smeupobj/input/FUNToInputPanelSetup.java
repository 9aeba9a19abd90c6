package it.zenviro.transformer.smeupobj.input;

/**
 * The *SETUP operation: the reply sets the form's flags and what it says of its fields.
 */
public class FUNToInputPanelSetup extends FUNToInputPanel {

	public FUNToInputPanelSetup() {
		// The same flags as *INIT: both off.
		super(false, false);
	}
}
