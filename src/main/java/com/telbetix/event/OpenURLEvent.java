package com.telbetix.event;

import java.util.ArrayList;
import java.util.List;

/**
 * Event payload for something the provider asks to open: a link, a phone number, a mail address
 * or a place on a map, with its parameters.
 */
public class OpenURLEvent {

	public enum OpenType {
		TEL, MAIL, LINK, MAP
	}

	private String url;
	private OpenType type;
	/**
	 * The list is final and getParams hands it out as is, so parameters are added through the
	 * returned list.
	 */
	private final List<String> params = new ArrayList<>();

	public String getUrl() {
		return url;
	}

	public void setUrl(final String url) {
		this.url = url;
	}

	public void setType(final OpenType type) {
		this.type = type;
	}

	public List<String> getParams() {
		return params;
	}

	@Override
	public String toString() {
		// The parameters are appended only when the list is not empty.
		return "Open " + type + ": " + url + (params.isEmpty() ? "" : " " + params);
	}
}
