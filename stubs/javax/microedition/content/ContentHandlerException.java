/*
 * Stand-in for the phone's content-handler registry (JSR-211, javax.microedition.content), which
 * no package registry serves. It keeps registered handlers in this JVM and hands them requests.
 */
package javax.microedition.content;

import java.io.IOException;

/** A registry error with its code. */
public class ContentHandlerException extends IOException {
    /** No handler is registered for the class, type or suffix asked for. */
    public static final int NO_REGISTERED_HANDLER = 1;

    private final int errorCode;

    public ContentHandlerException(String reason, int errorCode) {
        super(reason);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
