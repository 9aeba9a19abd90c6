package it.zenviro.loocup.connector;

/**
 * Unchecked failure of a provider call or of reading its reply.
 */
public class TelbeTixException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * Only a cause is taken; the message becomes the cause's toString, or null without a cause.
	 */
	public TelbeTixException(Throwable cause) {
		super(cause);
	}
}
