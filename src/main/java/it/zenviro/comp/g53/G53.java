package it.zenviro.comp.g53;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;

/**
 * A file the provider gives to download.
 */
public class G53 extends BasicTelbetixUIComponent {

	private static final long serialVersionUID = 1L;

	/**
	 * The two fields are set separately and nothing here keeps data in step with link, so callers
	 * set both.
	 */
	private String link;
	private String data;

	@Override
	public ComponentType getComponentType() {
		return ComponentType.G53;
	}

	/**
	 * The link as the reply gave it, variables unresolved.
	 */
	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	/**
	 * What is downloaded: the link with its variables resolved.
	 */
	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
