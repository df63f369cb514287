package unnamed;

/**
 * May be thrown if input validation fails.
 * 
 */
public final class ValidationException extends AppException {

    public ValidationException() {
        super();
    }

    public ValidationException(String message) {
        super(message);
    }

}
