/*
 * Stand-in for the phone's content-handler registry (JSR-211, javax.microedition.content), which
 * no package registry serves. It keeps registered handlers in this JVM and hands them requests.
 */
package javax.microedition.content;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The handlers registered so far, by class name. invoke does what the phone does when another
 * program opens content: it hands the request to the handler registered for its suffix.
 */
public class Registry {
    private static final Hashtable servers = new Hashtable();
    private static final Registry registry = new Registry();

    private Registry() {}

    public static Registry getRegistry(String classname) {
        return registry;
    }

    public static ContentHandlerServer getServer(String classname) throws ContentHandlerException {
        ContentHandlerServer server = (ContentHandlerServer) servers.get(classname);
        if (server == null) {
            throw new ContentHandlerException("No handler registered for " + classname,
                    ContentHandlerException.NO_REGISTERED_HANDLER);
        }
        return server;
    }

    /** Registers classname for the suffixes; types, actions, names, id and access are kept by the phone only. */
    public ContentHandlerServer register(String classname, String[] types, String[] suffixes,
            String[] actions, ActionNameMap[] actionnames, String id, String[] accessAllowed)
            throws ClassNotFoundException, ContentHandlerException {
        Class.forName(classname);
        ContentHandlerServer server = new ContentHandlerServer(suffixes);
        servers.put(classname, server);
        return server;
    }

    public boolean invoke(Invocation invocation) throws ContentHandlerException {
        for (Enumeration e = servers.elements(); e.hasMoreElements();) {
            ContentHandlerServer server = (ContentHandlerServer) e.nextElement();
            if (server.handles(invocation.getURL())) {
                server.deliver(invocation);
                // True on every delivery here, while in JSR-211 true means the caller must exit
                // before the handler starts.
                return true;
            }
        }
        throw new ContentHandlerException("No handler for " + invocation.getURL(),
                ContentHandlerException.NO_REGISTERED_HANDLER);
    }
}
