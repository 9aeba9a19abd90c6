package it.zenviro.transformer;

/**
 * Unchecked failure to read a provider reply into the model.
 */
public class ConversionException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * The cause keeps the parser or transformer failure, and the message repeats its text.
	 */
	public ConversionException(String message, Throwable cause) {
		super(message, cause);
	}
}
