package it.zenviro.transformer.smeupele;

import java.io.Serializable;

/**
 * The element a gauge or a semaphore shows.
 */
public class TelbetixElementData implements Serializable {

	private static final long serialVersionUID = 1L;

	private final TelbetixElement element;

	/**
	 * Wraps the element as given.
	 */
	public TelbetixElementData(TelbetixElement element) {
		this.element = element;
	}

	public TelbetixElement getElement() {
		return element;
	}
}
