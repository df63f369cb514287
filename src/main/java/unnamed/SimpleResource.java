package unnamed;

public final class SimpleResource extends NamedResource {
    /**
     * Shorthand for a NamedResource with flags 0.
     */
    SimpleResource(int offsetX, int offsetY, String fileName) {
        super(offsetX, offsetY, 0, fileName);
    }
}
