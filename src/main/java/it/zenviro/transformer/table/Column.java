package it.zenviro.transformer.table;

import it.zenviro.transformer.smeupobj.TelbetixClass;

import java.io.Serializable;

/**
 * A column of a table: its code (the key of the cells in each row), its header text, the object
 * type of its cells ("CNCOL": type CN, parameter COL), its IO ("H" hidden) and its fill ("K01"
 * marks the row object).
 */
public class Column implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String code;
	private final String text;
	private final String ogg;
	private final String io;
	private final String fill;

	public Column(String code, String text, String ogg, String io, String fill) {
		// Null becomes an empty string, so no getter ever returns null.
		this.code = null == code ? "" : code;
		this.text = null == text ? "" : text;
		this.ogg = null == ogg ? "" : ogg;
		this.io = null == io ? "" : io;
		this.fill = null == fill ? "" : fill;
	}

	public String getCode() {
		return code;
	}

	public String getText() {
		return text;
	}

	public String getOgg() {
		return ogg;
	}

	public String getIO() {
		return io;
	}

	public String getFill() {
		return fill;
	}

	/**
	 * The class of the cells: the first two characters of the object type, then the parameter.
	 */
	public TelbetixClass getTelbetixClass() {
		// For example "CNCOL" gives CN and COL; "CN" or anything shorter is the whole type, with
		// an empty parameter.
		return ogg.length() > 2 ? new TelbetixClass(ogg.substring(0, 2), ogg.substring(2)) : new TelbetixClass(ogg, "");
	}

	/**
	 * "tipo;parametro" of the cells' class.
	 */
	public String getCanonicalForm() {
		return getTelbetixClass().getCanonicalForm();
	}

	public boolean isTelbetixClassDefined() {
		// A type made only of whitespace counts as no class.
		return !ogg.trim().isEmpty();
	}

	public boolean isHidden() {
		return "H".equals(io);
	}

	@Override
	public String toString() {
		return code;
	}
}
