package unnamed;

import java.io.InputStream;

/**
 * RGB component stream
 * 
 */

public final class RgbInputStream extends
        ImageHeaderReader {
    /**
     * @param in
     *            source stream
     */
    public RgbInputStream(final InputStream in) {

        super(in);

        // Sanity check

        if (channels != 0) {
            throw new DecoderRuntimeException(
                    "InputStream is not of RGBComponent type");
        }
    }
}
