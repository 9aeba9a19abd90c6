/*
 * Serializable, comparable entity keyed by a comparable id, with a description and an id setter
 * that takes text.
 */
package it.zenviro.webapp.model;

import java.io.Serializable;

public interface SimpleEntity<K extends Comparable<K> & Serializable> extends Serializable, Comparable<SimpleEntity<K>> {

    public K getId();

    public void setId(K id);
    
    public String getDescription();

    public void setDescription(String description);
    
    public void setIdAsString(String idAsString);

}
