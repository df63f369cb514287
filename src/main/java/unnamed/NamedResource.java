/*
 * Keeps an x/y offset and registers the file name with ResourceRegistry, e.g. "img/a.png" as
 * "a.png".
 */
package unnamed;

public class NamedResource implements ImageFormats {
    public int offsetX;
    public int offsetY;

    public NamedResource(int offsetX, int offsetY, int flags, String fileName) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        int index;
        if ((index = fileName.lastIndexOf('/')) != -1) {
            fileName = fileName.substring(index + 1);
        }
        ResourceRegistry.register(fileName);
    }
}
