package it.zenviro.transformer.smeupobj;

import java.io.Serializable;

/**
 * An object of the provider: class (type and parameter) and code.
 */
public class TelbetixObject implements Serializable {

	private static final long serialVersionUID = 1L;

	private TelbetixClass telbetixClass = new TelbetixClass();
	private String codice = "";

	public TelbetixObject() {
	}

	/**
	 * Reads the canonical form "tipo;parametro;codice"; the code keeps any further ";".
	 */
	public TelbetixObject(String canonicalForm) {
		String[] parts = canonicalForm.split(";", 3);
		telbetixClass = new TelbetixClass(parts[0], parts.length > 1 ? parts[1] : "");
		setCodice(parts.length > 2 ? parts[2] : "");
	}

	public TelbetixClass getTelbetixClass() {
		return telbetixClass;
	}

	public void setTelbetixClass(TelbetixClass telbetixClass) {
		this.telbetixClass = telbetixClass;
	}

	public String getTipo() {
		return telbetixClass.getTipo();
	}

	public String getParametro() {
		return telbetixClass.getParametro();
	}

	public String getCodice() {
		return codice;
	}

	public void setCodice(String codice) {
		this.codice = null == codice ? "" : codice;
	}

	/**
	 * "tipo;parametro;codice"
	 */
	public String getCanonicalForm() {
		return telbetixClass.getCanonicalForm() + ";" + codice;
	}

	@Override
	public String toString() {
		return getCanonicalForm();
	}
}
