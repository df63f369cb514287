package unnamed;

import java.io.IOException;

/**
 * Indicates that a problem occurred while reading or writing an image.
 * 
 */
public final class ImageIOException extends IOException {

    public ImageIOException() {
        super();
    }

    public ImageIOException(String message) {
        super(message);
    }

}
