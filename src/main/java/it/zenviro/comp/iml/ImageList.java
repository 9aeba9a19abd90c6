/*
 * Image list component holding the source TelbetixObjects and the built Image items in two
 * separately set lists. Layout sizes come from setup attributes parsed as integers, and the text
 * mode comes from ImageText matched ignoring case.
 */
package it.zenviro.comp.iml;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;
import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.util.LinkedList;
import java.util.List;

public class ImageList extends BasicTelbetixUIComponent {

	private static final long serialVersionUID = 1L;

	private List<TelbetixObject> telbetixObjects;

	private List<Image> images;

	public void addTelbetixObject(TelbetixObject telbetixObject) {
		if (getTelbetixObjects() == null) {
			// Created as a LinkedList on the first add, so adding works even if setTelbetixObjects
			// was never called.
			telbetixObjects = new LinkedList<>();
		}
		telbetixObjects.add(telbetixObject);
	}

	public Integer getColumnSize() {
		if (existAttribute("Columns")) {
			// Integer.valueOf throws NumberFormatException if Columns is not a plain integer; an
			// absent attribute yields null.
			return Integer.valueOf(getAttributeValue("Columns"));
		}
		return null;
	}

	@Override
	public ComponentType getComponentType() {
		return ComponentType.IML;
	}

	public List<Image> getImages() {
		return images;
	}

	public Integer getPageSize() {
		if (isPaginator()) {
			return Integer.valueOf(getAttributeValue("PageSize"));
		}
		return null;
	}

	public Integer getRowNumber() {
		if (isPaginator()) {
			// With paging, the row count is the PageSize value; otherwise it is the number of
			// objects held.
			return Integer.valueOf(getAttributeValue("PageSize"));
		}
		return getTelbetixObjectSize();
	}

	public Integer getRowSize() {
		if (existAttribute("Rows")) {
			return Integer.valueOf(getAttributeValue("Rows"));
		}
		return null;
	}

	public List<TelbetixObject> getTelbetixObjects() {
		return telbetixObjects;
	}

	public int getTelbetixObjectSize() {
		// Needs telbetixObjects to have been set, by add or by the setter, before it is called.
		return telbetixObjects.size();
	}

	public boolean isBoth() {
		if (existAttribute("ImageText")) {
			return getAttributeValue("ImageText").equalsIgnoreCase("Both");
		}
		return false;
	}

	public boolean isCode() {
		if (existAttribute("ImageText")) {
			return getAttributeValue("ImageText").equalsIgnoreCase("Code");
		}
		return false;
	}

	public boolean isPaginator() {
		return existAttribute("PageSize");
	}

	public boolean isText() {
		if (existAttribute("ImageText")) {
			return getAttributeValue("ImageText").equalsIgnoreCase("Text");
		}
		// Text is the default mode: with no ImageText attribute, isText is true while isBoth and
		// isCode are false.
		return true;
	}

	public void setImages(List<Image> images) {
		this.images = images;
	}

	public void setTelbetixObjects(List<TelbetixObject> telbetixObjects) {
		this.telbetixObjects = telbetixObjects;
	}
}
