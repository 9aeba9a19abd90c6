package com.telbetix.connection.loocupserver;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;
import java.util.Set;

/**
 * The client's settings, read from telbetix.properties; a system property of the same name wins.
 */
public final class TelbetixSettings {

	private static final Properties SETTINGS = load();

	private TelbetixSettings() {
	}

	public static String get(String name) {
		// The system property is looked up on every call, so one set after startup still overrides
		// the file, which is read only once.
		return System.getProperty(name, SETTINGS.getProperty(name));
	}

	/**
	 * The names of the settings in the file.
	 */
	public static Set<String> names() {
		return SETTINGS.stringPropertyNames();
	}

	private static Properties load() {
		Properties p = new Properties();
		// Runs once, during class initialization; a missing file or a read error makes that
		// initialization fail, and the class cannot be used.
		try (InputStream in = TelbetixSettings.class.getResourceAsStream("/telbetix.properties")) {
			p.load(in);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return p;
	}
}
