/*
 * Holds an HTML component's content text, its link and document flags, and button settings read
 * from setup attributes. Button description and icon apply only when OnlyButton is Yes, ignoring
 * case; otherwise their getters return an empty string and a fixed default icon code.
 */
package it.zenviro.comp.htm;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;

public class Htm extends BasicTelbetixUIComponent {

	private static final long serialVersionUID = 1L;

	private String data;
	private String oldData = null;

	private boolean link;
	private boolean htmlDocument;

	public String getButtonDescr() {
		if (hasButtonDescr())
			return getAttributeValue("ButtonDescr");
		else
			return "";
	}

	public String getButtonIcon() {
		if (hasButtonIcon())
			return getAttributeValue("ButtonIcon");
		else
			return "VO;COD_VER;000119";
	}

	@Override
	public ComponentType getComponentType() {
		return ComponentType.HTM;
	}

	public String getData() {
		// Trims on read, so the stored value keeps its whitespace while callers see it stripped;
		// null passes through as null.
		return null == data ? null : data.trim();
	}

	public String getOldData() {
		return oldData;
	}

	public boolean hasButtonDescr() {
		return isOnlyButton() && existAttribute("ButtonDescr");
	}

	public boolean hasButtonIcon() {
		return isOnlyButton() && existAttribute("ButtonIcon");
	}

	public boolean hasDocument() {
		return this.htmlDocument;
	}

	public boolean hasLink() {
		return this.link;
	}

	public boolean isModified() {
		return oldData != null;
	}

	public boolean isOnlyButton() {
		return existAttribute("OnlyButton") && "Yes".equalsIgnoreCase(getAttributeValue("OnlyButton"));
	}

	public void setData(String data) {
		this.data = data;
		// Only the first non-null value is kept as old data: setData(null), then "a", then "b"
		// leaves oldData as "a" and isModified true.
		if (this.oldData == null) {
			this.oldData = data;
		}
	}

	public void setHasDocument(boolean document) {
		this.htmlDocument = document;
	}

	public void setHasLink(boolean linked) {
		this.link = linked;
	}

}
