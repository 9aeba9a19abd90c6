/*
 * Function that returns an entity's id unchanged, so a stream of entities can be mapped to their
 * typed keys.
 */
package it.zenviro.webapp.model.util;

import it.zenviro.webapp.model.SimpleEntity;

import java.io.Serializable;
import java.util.function.Function;

public class SimpleEntityToId<T extends SimpleEntity<K>, K extends Comparable<K> & Serializable> implements Function<T, K> {

	@Override
	public K apply(T toBeTransfomed) {
		return toBeTransfomed.getId();
	}

}
