/*
 * Plain holder: each value is stored and returned unchanged, and no setup attributes are read.
 */
package it.zenviro.comp.label;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;
import it.zenviro.transformer.smeupobj.TelbetixObject;

/**
 * Label component with a title, text and optional TelbetixObject.
 */
public class Label extends BasicTelbetixUIComponent {

	private static final long serialVersionUID = 1L;

	private String title;
	private String testo;
	private TelbetixObject telbetixObject;

	@Override
	public ComponentType getComponentType() {
		return ComponentType.LAB;
	}

	/**
	 * Overrides the inherited title accessors with a field of its own, so getTitle returns exactly
	 * what setTitle last stored, or null before any call.
	 */
	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public void setTitle(String title) {
		this.title = title;
	}

	public TelbetixObject getTelbetixObject() {
		return telbetixObject;
	}

	public void setTelbetixObject(TelbetixObject telbetixObject) {
		this.telbetixObject = telbetixObject;
	}

	public String getTesto() {
		return testo;
	}

	public void setTesto(String testo) {
		this.testo = testo;
	}

}
