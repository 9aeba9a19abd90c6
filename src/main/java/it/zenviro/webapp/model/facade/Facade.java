package it.zenviro.webapp.model.facade;

import it.zenviro.webapp.model.SimpleEntity;

import java.io.Serializable;
import java.util.List;

/**
 * Read-only lookup contract for simple entities, with key type K matching the key of the entity
 * type T.
 */
public interface Facade<T extends SimpleEntity<K>, K extends Comparable<K> & Serializable> {

	/**
	 * Finds a <code>SimpleEntity</code> by its primary key
	 * 
	 * @param id
	 *            The unique id to search on
	 * @return The loaded <code>SimpleEntity</code>
	 */
	public T find(final K id);

	/**
	 * Find a <code>SimpleEntity</code> by its primary key as String
	 * 
	 * @param id
	 *            the unique id to search on
	 * @return The loaded <code>SimpleEntity</code>
	 */
	public T findByIdAsString(final String id);

	/**
	 * Finds all <code>SimpleEntity</code>s
	 * 
	 * @return list of <code>SimpleEntity</code>s
	 */
	public List<T> findAll();
	
}
