/*
 * Stand-in for the phone's content-handler registry (JSR-211, javax.microedition.content), which
 * no package registry serves. It keeps registered handlers in this JVM and hands them requests.
 */
package javax.microedition.content;

/** The titles of a handler's actions in one locale. */
public class ActionNameMap {
    private final String[] actions;
    private final String[] actionNames;
    private final String locale;

    /**
     * JSR-211 rejects null arrays here; this does not.
     */
    public ActionNameMap(String[] actions, String[] actionNames, String locale) {
        this.actions = actions;
        this.actionNames = actionNames;
        this.locale = locale;
    }
}
