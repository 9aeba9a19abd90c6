/*
 * Quotes a string id for an SQL IN list, doubling any inner single quote first, so O'K becomes
 * 'O''K'.
 */
package it.zenviro.webapp.model.util;

import it.zenviro.webapp.model.SimpleEntity;

import java.util.function.Function;

public class SimpleEntityToIdWithAposForSQLIn<T extends SimpleEntity<String>> implements Function<T, String> {

	@Override
	public String apply(T toBeTransfomed) {
		return "'" + toBeTransfomed.getId().replace("'", "''") + "'";
	}

}
