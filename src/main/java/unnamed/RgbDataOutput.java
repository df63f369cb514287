package unnamed;

import java.io.IOException;

/**
 * Writing twin of RgbDataInput: takes one channel, chosen by type, as a byte stream and ORs it into
 * packed RGB ints. No header is written.
 */
public final class RgbDataOutput extends SizedStream {

	public RgbDataOutput(int type, int[] rgbData, int width, int height) {
	    // type 3 gives shift 0, the low byte; type 0 gives shift 24.
	    super(new IntArrayOutputStream(rgbData, 8 * (3 - type)), width, height);
	}

	/**
	 * Closing never throws: an IOException from the stream is printed to stderr and dropped.
	 */
	public final void close() {
	    try {
            super.close();
        } catch (IOException ex) {
            System.err.println("Error while closing RgbDataOutput");
            ex.printStackTrace();
        }
	}
}
