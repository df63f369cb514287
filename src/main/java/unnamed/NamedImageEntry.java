package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Holds an image type name, its file extensions and an optional icon.
 *
 */
public final class NamedImageEntry {
	public String name;        //image identifier
    String[] aliases;//image extensions(*.png *.jpg)
    Image icon;  	   //image icon
    
    public NamedImageEntry(String name, String[] aliases, Image icon) {
        this.name = name;
        this.aliases = aliases;
        this.icon = icon;
    }
    
    /**
     * Uses the upper-cased name so the hash agrees with the case-insensitive equals.
     */
    public final int hashCode() {
        return name.toUpperCase().hashCode();
    }
    
    
    /**
     * Two entries are equal when their names match ignoring case; aliases and icon are not
     * compared.
     */
    public final boolean equals(Object o) {
    	if (!(o instanceof NamedImageEntry)) {
    		return false;
    	}
    	NamedImageEntry ime = (NamedImageEntry) o;
    	return (name.equalsIgnoreCase(ime.name));
    }
}
