/*
 * Serializable holder of four badge attributes, each a string. Getters and setters do no checks
 * and set no defaults, so any attribute left unset stays null.
 */
package it.zenviro.comp.matrix;

import java.io.Serializable;

/**
 * A badge over an image cell: colour, position, text and icon.
 */
public class Badge implements Serializable {

	private static final long serialVersionUID = 1L;

	private String col;
	private String pos;
	private String txt;
	private String icon;

	public String getCol() {
		return col;
	}

	public void setCol(String col) {
		this.col = col;
	}

	public String getPos() {
		return pos;
	}

	public void setPos(String pos) {
		this.pos = pos;
	}

	public String getTxt() {
		return txt;
	}

	public void setTxt(String txt) {
		this.txt = txt;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
