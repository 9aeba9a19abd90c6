package it.zenviro.transformer.smeupobj.input;

/**
 * The *UPDATE operation, or a command: the reply's field messages replace the old ones.
 */
public class FUNToInputPanelUpdate extends FUNToInputPanel {

	public FUNToInputPanelUpdate() {
		// Only the first flag set, unlike *CHECK, which also sets the second.
		super(true, false);
	}
}
