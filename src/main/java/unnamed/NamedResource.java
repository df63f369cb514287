package unnamed;

public class NamedResource implements ImageFormats {
    public int offsetX;
    public int offsetY;

    /**
     * Only the last path segment is registered; "img/a.png" registers "a.png". flags is not used.
     */
    public NamedResource(int offsetX, int offsetY, int flags, String fileName) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        String fileName2 = fileName;
        int index;
        if ((index = fileName2.lastIndexOf('/')) != -1) {
            fileName2 = fileName2.substring(index + 1);
        }
        ResourceRegistry.register(fileName2);
    }
}
