/*
 * Subclass of SizedStream that forwards format, width, height and stream unchanged, with a fixed
 * channel argument.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

public final class ByteEncoder extends SizedStream {
    public ByteEncoder(final int format, final int width, final int height,
            final OutputStream out) throws IOException {
        // Passes 0 as the channel count.
        super(format, 0, width, height, out);
    }
}
