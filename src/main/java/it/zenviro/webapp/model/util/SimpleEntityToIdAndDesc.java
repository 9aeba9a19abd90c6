/*
 * Renders a string-keyed entity as its id, then " - " and the description unless Test.isNothing
 * holds for the description, e.g. "A1 - Red" or "A1".
 */
package it.zenviro.webapp.model.util;

import it.zenviro.webapp.model.SimpleEntity;
import it.zenviro.webapp.test.util.Test;

import java.util.function.Function;

public class SimpleEntityToIdAndDesc implements Function<SimpleEntity<String>, String> {

	@Override
	public String apply(SimpleEntity<String> toBeTransfomed) {
		return toBeTransfomed.getId()
				+ (Test.isNothing(toBeTransfomed.getDescription()) ? "" : " - " + toBeTransfomed.getDescription());
	}

}
