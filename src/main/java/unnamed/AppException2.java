package unnamed;

/**
 * Application-specific error.
 */
@SuppressWarnings("serial")
public class AppException2 extends JpegException {
    /**
     * Creates an AppException instance with no message
     */
    public AppException2() {
        // No message.
        super();
    }

    /**
     * Creates an AppException instance with message
     * 
     * @param message
     *            description of the error
     */
    public AppException2(String message) {
        // Keeps the given message.
        super(message);
    }
}
