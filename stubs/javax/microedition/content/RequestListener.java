/*
 * Stand-in for the phone's content-handler registry (JSR-211, javax.microedition.content), which
 * no package registry serves. It keeps registered handlers in this JVM and hands them requests.
 */
package javax.microedition.content;

/** Told when a request arrives for a registered handler. */
public interface RequestListener {
    void invocationRequestNotify(ContentHandlerServer server);
}
