/*
 * Turns an entity into its id's toString(), or into an empty string when Test.isNothing holds for
 * the entity itself; e.g. an id of 42 gives "42".
 */
package it.zenviro.webapp.model.util;

import it.zenviro.webapp.model.SimpleEntity;
import it.zenviro.webapp.test.util.Test;

import java.io.Serializable;
import java.util.function.Function;

@ToIdOrBlankIfNull
public class SimpleEntityToIdOrBlankIfNull<K extends Comparable<K> & Serializable> implements Function<SimpleEntity<K>, String> {

	@Override
	public String apply(SimpleEntity<K> toBeTransfomed) {
		return Test.isNothing(toBeTransfomed) ? "" : toBeTransfomed.getId().toString();
	}

}
