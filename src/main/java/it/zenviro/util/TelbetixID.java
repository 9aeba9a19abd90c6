package it.zenviro.util;

import java.util.UUID;

/**
 * Ids for components and service instances; they hold no parenthesis, so they fit in a FUN.
 */
public final class TelbetixID {

	private TelbetixID() {
	}

	public static String nextUUID() {
		// A 36-character string of hex digits and hyphens, new and random on each call.
		return UUID.randomUUID().toString();
	}
}
