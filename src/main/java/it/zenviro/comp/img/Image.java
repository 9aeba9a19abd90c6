/*
 * Pairs a TelbetixObject with an image URI; the URI is only stored and returned here, and
 * stretching is driven by the Stretch setup attribute.
 */
package it.zenviro.comp.img;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;
import it.zenviro.transformer.smeupobj.TelbetixObject;

/**
 * Image component whose action and text come from its TelbetixObject.
 */
public class Image extends BasicTelbetixUIComponent {

	private static final long serialVersionUID = 1L;

	private TelbetixObject telbetixObject;
	private String telbetixImageURI;

	/**
	 * Throws NullPointerException if no TelbetixObject has been set.
	 */
	public String getAction() {
		return getTelbetixObject().getExec();
	}

	@Override
	public ComponentType getComponentType() {
		return ComponentType.IMG;
	}

	public String getTelbetixImageURI() {
		return telbetixImageURI;
	}

	public TelbetixObject getTelbetixObject() {
		return telbetixObject;
	}

	public String getText() {
		// Like getAction, this dereferences the object with no null check, so setTelbetixObject
		// must run first.
		return getTelbetixObject().getTesto();
	}

	public boolean isStretch() {
		// Case-sensitive match on "Yes": a value of "yes" leaves the image unstretched.
		return existAttribute("Stretch") && "Yes".equals(getAttributeValue("Stretch"));
	}

	public void setTelbetixImageURI(String telbetixImageURI) {
		this.telbetixImageURI = telbetixImageURI;
	}

	public void setTelbetixObject(TelbetixObject telbetixObject) {
		this.telbetixObject = telbetixObject;
	}
}
