package it.zenviro.transformer.smeupobj.input;

/**
 * The *CHECK operation: the reply's field messages replace the old ones, and an ERROR one keeps
 * the panel from being submitted.
 */
public class FUNToInputPanelCheck extends FUNToInputPanel {

	public FUNToInputPanelCheck() {
		// Both flags set, unlike *UPDATE, which sets only the first.
		super(true, true);
	}
}
