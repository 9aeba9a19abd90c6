package it.zenviro.transformer.table.form;

import java.io.Serializable;

/**
 * The provider's answer to an input panel operation.
 */
public class InputPanelResponse implements Serializable {

	private static final long serialVersionUID = 1L;
}
