/*
 * Serializable list item carrying the strings desc, exec, tipo, parametro, codice and testo, plus
 * an optional TelbetixObject, tree node and row map. Its name comes from the TelbetixObject when
 * that object has a non-null getI value; otherwise tipo, parametro and codice are joined by
 * semicolons.
 */
package it.zenviro.comp.iml;

import it.zenviro.transformer.smeupobj.TelbetixClass;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.io.Serializable;
import java.util.Map;

public class Image implements Serializable {

	private static final long serialVersionUID = 1L;

	private TelbetixTreeNode node;
	private TelbetixObject telbetixObject;

	private String desc;
	private String exec;
	private String tipo;
	private String parametro;
	private String codice;
	private String testo;

	private Map<String, TelbetixObject> row;

	public Image() {
	}

	/**
	 * The node can only be set here; the no-arg constructor leaves it null and there is no setter.
	 */
	public Image(TelbetixTreeNode node) {
		this.node = node;
	}

	public String getCodice() {
		return codice;
	}

	public String getDesc() {
		return desc;
	}

	public String getExec() {
		return exec;
	}

	/**
	 * getI and getTelbetixClass need a TelbetixObject to be set first.
	 */
	public String getI() {
		return telbetixObject.getI();
	}

	public TelbetixClass getTelbetixClass() {
		return telbetixObject.getTelbetixClass();
	}

	public String getTesto() {
		return testo;
	}

	public void setTesto(String testo) {
		this.testo = testo;
	}

	public String getName() {
		// Example: with no object, tipo "A", parametro "" and codice "7" give "A;;7"; an unset
		// field appears as the text null.
		String id;
		if (telbetixObject != null && telbetixObject.getI() != null) {
			id = telbetixObject.getI();
		} else {
			id = tipo + ";" + parametro + ";" + codice;
		}
		return id;
	}

	public String getParametro() {
		return parametro;
	}

	public TelbetixObject getTelbetixObject() {
		return telbetixObject;
	}

	public String getTipo() {
		return tipo;
	}

	public boolean hasTPK() {
		// All three must be non-null and at least one non-empty: "", "", "" gives false, while "",
		// "", "X" gives true.
		return (tipo != null && parametro != null && codice != null)
				&& (!tipo.isEmpty() || !parametro.isEmpty() || !codice.isEmpty());
	}

	public void setCodice(String codice) {
		this.codice = codice;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setExec(String exec) {
		this.exec = exec;
	}

	public void setParametro(String parametro) {
		this.parametro = parametro;
	}

	public void setTelbetixObject(TelbetixObject telbetixObject) {
		this.telbetixObject = telbetixObject;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}


	public Map<String, TelbetixObject> getRow() {
		return row;
	}

	public void setRow(Map<String, TelbetixObject> row) {
		this.row = row;
	}

	public TelbetixTreeNode getNode() {
		return node;
	}

	public boolean isNoSelect() {
		// Returns false when no TelbetixObject is set; the leaf value is compared ignoring case.
		return getTelbetixObject() != null && "NoSelect".equalsIgnoreCase(getTelbetixObject().getLeaf());
	}
}
