/*
 * Wraps a string id in single quotes, so id ABC becomes 'ABC'; quotes already inside the id are
 * kept as they are.
 */
package it.zenviro.webapp.model.util;

import it.zenviro.webapp.model.SimpleEntity;

import java.util.function.Function;

public class SimpleEntityToIdWithApos<T extends SimpleEntity<String>> implements Function<T, String> {

	@Override
	public String apply(T toBeTransfomed) {
		return "'" + toBeTransfomed.getId() + "'";
	}

}
