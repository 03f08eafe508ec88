package jogl;

/**
 *
 * Exception for errors in JoGL native code.
 */
public class JoglNativeException extends RuntimeException {

	/**
	 * Initialises a new JoGL native code exception.
	 *
	 * @param details the details of the exception.
	 */
	public JoglNativeException(String details) {
		// Only carries the message; no cause is attached.
		super(details);
	}

}
