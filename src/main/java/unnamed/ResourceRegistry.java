package unnamed;

import java.util.Vector;

/**
 * Keeps the names of the resources made so far.
 */
public final class ResourceRegistry {
    static Vector names = new Vector();

    private ResourceRegistry() {}

    public static void register(String name) {
        // Names are kept in call order; a name registered twice is stored twice.
        names.addElement(name);
    }
}
