package it.zenviro.webapp.model;

/**
 * Abstract Simple Entity Identified By String.
 */
public abstract class ASEIdentifiedByString extends AbstractSimpleEntity<String> {
	private static final long serialVersionUID = 1L;
	
	/**
	 * String ids need no conversion, so the text is stored as the id unchanged.
	 */
	public void setIdAsString(String idAsString) {
		super.setId(idAsString);
	}

}
