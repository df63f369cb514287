package unnamed;

/**
 * Checked error of an image codec.
 */
public class CodecException extends Exception {

	/**
	 * Checked, so callers must catch or declare it, unlike DecodeException.
	 */
	public CodecException() {
		super();
	}

	public CodecException(String message) {
		super(message);
	}
}
