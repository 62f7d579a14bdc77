package koal.common.emengine;

/**
 * STAND-IN of the encryption machine SDK (not the real device SDK): failure of an engine call.
 */
public class EMException extends Exception {
	private static final long serialVersionUID = 1L;

	public EMException(String message) {
		super(message);
	}

	public EMException(String message, Throwable cause) {
		super(message, cause);
	}
}
