package it.zenviro.transformer.smeupobj.input;

import java.io.Serializable;

/**
 * A field of a form.
 */
public interface InputField extends Serializable {

	/**
	 * How the field is shown: "H" hidden.
	 */
	String getIO();
}
