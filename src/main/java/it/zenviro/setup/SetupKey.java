package it.zenviro.setup;

/**
 * The sections of a setup, one per component kind; each is written in a reply as an element of
 * that name under Setup.
 */
public enum SetupKey {
	/**
	 * Names must match the element names in replies, and their order sets Setup's EnumMap order.
	 */
	EXD, TRE, ACC, EXB, BTN, LAB, EXA, IMG, IML, MAP, DYN, INP, HTM, UNK, WUP, FBK, CAL, SPL, BOX, GAU, SEM, G53, OPN, EXC, REP, EXU, PAY, EMU, FLU
}
