/*
 * A serializable value holder for one button: its code, description, exec string, tipo and
 * parametro, and the TelbetixObject it stands for. The three parts feed getName and hasTPK.
 */
package it.zenviro.comp.button;

import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.io.Serializable;

public class Button implements Serializable {
	private static final long serialVersionUID = 1L;

	private String codice, desc, exec, tipo, parametro;
	private TelbetixObject telbetixObject;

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
	 * Prefers the object's own identifier; only when it is null is the name built as
	 * tipo;parametro;codice, so null parts print as "null". telbetixObject must be set first.
	 */
	public String getName(){
		String id;
		if(telbetixObject.getI() != null){ 
			id = telbetixObject.getI();
		}
		else{ 
			id = String.format("%s;%s;%s", tipo, parametro, codice);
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
	
	/**
	 * True when all three parts are non-null and at least one is non-empty. For example ("", "",
	 * "X") gives true and ("", "", "") gives false.
	 */
	public boolean hasTPK(){
		return tipo != null && parametro != null && codice != null && (!tipo.isEmpty() || !parametro.isEmpty() ||!codice.isEmpty());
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
}
