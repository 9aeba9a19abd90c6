/*
 * Holds an object's type and parameter, never null because both setters turn null into "", and
 * joins them as "tipo;parametro", the form TelbetixObject first orders its objects by; the
 * no-argument constructor gives ";".
 */
package it.zenviro.transformer.smeupobj;

import java.io.Serializable;

/**
 * The class of an object: its type and parameter.
 */
public class TelbetixClass implements Serializable {

	private static final long serialVersionUID = 1L;

	private String tipo = "";
	private String parametro = "";

	public TelbetixClass() {
	}

	public TelbetixClass(String tipo, String parametro) {
		setTipo(tipo);
		setParametro(parametro);
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		// Example: new TelbetixClass(null, "X") has canonical form ";X", not "null;X".
		this.tipo = null == tipo ? "" : tipo;
	}

	public String getParametro() {
		return parametro;
	}

	public void setParametro(String parametro) {
		this.parametro = null == parametro ? "" : parametro;
	}

	/**
	 * "tipo;parametro"
	 */
	public String getCanonicalForm() {
		return tipo + ";" + parametro;
	}

	@Override
	public String toString() {
		return getCanonicalForm();
	}
}
