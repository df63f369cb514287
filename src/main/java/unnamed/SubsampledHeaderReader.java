package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * Component stream with the header BlockEncoder writes: after format, channels, width and height
 * come 8, the two sampling factors and the block grid.
 */
public final class SubsampledHeaderReader extends ImageHeaderReader {
    int xSubsampling1;
    int ySubsampling1;
    int xSubsampling2;
    int ySubsampling2;

    /**
     * @param in
     *            source stream
     */
    public SubsampledHeaderReader(final InputStream in) {
        super(in);

        // Sanity check

        if (channels != 1) {
            // channels is already set once the superclass constructor returns, so the header's
            // first fields have been consumed.
            throw new DecoderRuntimeException(
                    "InputStream is not of subsampled component type");
        }
        // A failed read surfaces as an unchecked DecoderRuntimeException carrying only the
        // IOException's text.
        try {
            // the block size, always 8
            read();
            xSubsampling1 = read();
            ySubsampling1 = read();
            xSubsampling2 = read();
            ySubsampling2 = read();
        } catch (IOException e) {
            throw new DecoderRuntimeException(e.toString());
        }
    }
}
