/*
 * Stand-in for the phone's content-handler registry (JSR-211, javax.microedition.content), which
 * no package registry serves. It keeps registered handlers in this JVM and hands them requests.
 */
package javax.microedition.content;

import java.util.Vector;

/** A registered handler: the requests handed to it wait here until it takes them. */
public class ContentHandlerServer {
    private final String[] suffixes;
    private final Vector requests = new Vector();
    private RequestListener listener;

    ContentHandlerServer(String[] suffixes) {
        this.suffixes = suffixes;
    }

    public void setListener(RequestListener listener) {
        this.listener = listener;
    }

    /** The oldest request not yet taken, or null; wait is not honoured. */
    public Invocation getRequest(boolean wait) {
        if (requests.isEmpty()) {
            return null;
        }
        Invocation request = (Invocation) requests.elementAt(0);
        requests.removeElementAt(0);
        return request;
    }

    public boolean finish(Invocation invocation, int status) {
        // Always true here, while in JSR-211 true means the program must exit before the response
        // is returned.
        return true;
    }

    boolean handles(String url) {
        for (int i = 0; i < suffixes.length; i++) {
            if (url.toLowerCase().endsWith(suffixes[i].toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    void deliver(Invocation request) {
        requests.addElement(request);
        if (listener != null) {
            listener.invocationRequestNotify(this);
        }
    }
}
