package it.zenviro.webapp.model;

import java.io.Serializable;

/**
 * A simple entity: an id and a description. Entities are ordered by their id.
 */
public abstract class AbstractSimpleEntity<K extends Comparable<K> & Serializable> implements SimpleEntity<K> {

	private static final long serialVersionUID = 1L;

	private K id;
	private String description;

	@Override
	public K getId() {
		return id;
	}

	@Override
	public void setId(K id) {
		this.id = id;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public int compareTo(SimpleEntity<K> o) {
		// This entity's id must be set, or a NullPointerException is thrown. How a null id on o is
		// handled depends on K.
		return getId().compareTo(o.getId());
	}
}
