package unnamed;

import java.io.IOException;
import java.io.OutputStream;

public final class ByteEncoder extends SizedStream {
    public ByteEncoder(final int w, final int ac, final int h,
            final OutputStream out) throws IOException {
        // Passes 0 as the second size argument.
        super(w, 0, ac, h, out);
    }
}
