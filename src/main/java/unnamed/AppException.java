package unnamed;

/**
 * Application-specific error.
 */
@SuppressWarnings("serial")
public class AppException extends JpegException {
    /**
     * Creates an AppException instance with no message
     */
    public AppException() {
        // No message.
        super();
    }

    /**
     * Creates an AppException instance with message
     * 
     * @param message
     *            description of the error
     */
    public AppException(String message) {
        // Keeps the given message.
        super(message);
    }
}
