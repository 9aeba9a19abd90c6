package com.telbetix.util;

import it.zenviro.transformer.layout.NodeLayout;
import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.io.UncheckedIOException;
import java.util.Properties;

/**
 * The layouts of a matrix row on phones, by the name the EXB setup gives as CellStyle; they are
 * read from phone-layouts.properties as name.attribute=value.
 */
public class PhoneLayoutProvider implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final String DEFAULT_LAYOUT = "default";

	/**
	 * Read once, when the class loads. An IOException turns into an UncheckedIOException, so the
	 * class cannot be used.
	 */
	private static final Properties LAYOUTS = load();

	/**
	 * The layout of that name, or the default one when the name is null or unknown.
	 */
	public NodeLayout<TelbetixObject> getLayout(String layoutName) {
		// A name counts as known only if it has a .hasImage key. For example, card.hasImage makes
		// "card" usable, and any other name falls back to default.
		String name = null != layoutName && LAYOUTS.containsKey(layoutName + ".hasImage") ? layoutName : DEFAULT_LAYOUT;
		NodeLayout<TelbetixObject> layout = new NodeLayout<>();
		for (String key : LAYOUTS.stringPropertyNames()) {
			// The trailing dot keeps "card2.x" from being taken as an attribute of "card".
			if (key.startsWith(name + ".")) {
				// The name and its dot are stripped, so card.hasImage becomes the attribute
				// hasImage.
				layout.getAttributes().put(key.substring(name.length() + 1), LAYOUTS.getProperty(key));
			}
		}
		return layout;
	}

	private static Properties load() {
		Properties p = new Properties();
		try (InputStream in = PhoneLayoutProvider.class.getResourceAsStream("phone-layouts.properties")) {
			p.load(in);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return p;
	}
}
