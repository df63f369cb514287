/*
 * Packs values into bytes low bit first, writing each completed byte to the output stream.
 */
package unnamed;

import java.io.OutputStream;

public final class BitWriter extends BitOutput {

    public BitWriter(final OutputStream out) {
        super(out);
    }

    /**
     * Advances the count without touching bitBuffer, so the skipped positions keep whatever the
     * buffer already holds.
     */
    public final void writeBits(final int bits) {
        bitCount += bits;
    }

    public final void writeBits(final int val, final int bits) {
        bitBuffer |= val << bitCount;
        bitCount += bits;

        // The test is strictly greater than 8, so an exactly full byte stays buffered. Example: a
        // count of 5 plus 6 bits gives 11; one byte is written and 3 bits remain.
        while (bitCount > 8) {
            flushBits();
        }
    }

    protected final void flushBits() {
        try {
            out.write(bitBuffer & 0xff);
            byteCount++;
            bitBuffer >>>= 8;
            bitCount -= 8;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
