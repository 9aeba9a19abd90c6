package it.zenviro.webapp.model;

/**
 * Abstract Simple Entity Identified By Long.
 */
public abstract class ASEIdentifiedByLong extends AbstractSimpleEntity<Long> {
	private static final long serialVersionUID = 1L;

	/**
	 * Parses the text with Long.valueOf, so a null, blank or non-numeric string throws
	 * NumberFormatException and the id is left unchanged.
	 */
	public void setIdAsString(String idAsString) {
		super.setId(Long.valueOf(idAsString));
	}
	
}
