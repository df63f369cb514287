/*
 * Maps file extensions to image type entries. The constructor stores each alias of each entry as a
 * key, and lookups take a path and match its lower-cased extension.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public final class EntryTable extends Hashtable {

    boolean hasIcons = false;
    /**
     * Aliases in insertion order, duplicates included; stays null when no entries were given.
     */
    String[] keys;
    
    public EntryTable(NamedImageEntry[] imageEntries) {
        if (imageEntries == null) {
            return;
        }
        Vector tmpEntries = new Vector();
        
        for (int i = 0; i < imageEntries.length; i++) {
            NamedImageEntry ime = imageEntries[i];
            String[] aliases = ime.aliases;
            // Becomes true once any entry carries an icon.
            hasIcons |= (ime.icon != null);
            for (int j = 0; j < aliases.length; j++) {
                // A repeated alias maps to the entry put last.
                put(aliases[j], ime);
                tmpEntries.addElement(aliases[j]);
            }
        }
        keys = new String[tmpEntries.size()];
        tmpEntries.copyInto(keys);
    }
    
    public final Object get(Object object) {
        if (object instanceof String) {
            // Any key that is not a String yields null.
            return findEntry((String) object);
        }        
        return null;
    }
    
    public final NamedImageEntry findEntry(String aliasWithExt) {
        // Lower-cases the extension, so aliases must be stored in lower case to match. A path with
        // no extension has no entry.
        String extension = PathUtil.getExtension(aliasWithExt);
        // super.get is needed because the overridden get would parse the extension again. Because
        // of the gz handling, "a.PNG.gz" looks up "png.gz".
        return extension == null ? null : (NamedImageEntry) super.get(extension.toLowerCase());
    }
    
}
