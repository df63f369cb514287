package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * An interface to read a continuous stream of data bit by bit.
 */

public abstract class BitInputStream extends
        CountingInputStream {

    /**
     * A 32-bit-integer where buffered data is added.
     */
    public int buffered = 0;

    /**
     * Bit count of the data in the buffer.
     */
    public int bitCount = 0;

    public BitInputStream(final InputStream in) {
        super(in);
    }

    /**
     * Returns the bits and then advances past them.
     */
    public final int readBits(final int bitsToRead)
            throws IOException {
        final int ret = peekBits(bitsToRead);
        skipBits(bitsToRead);
        return ret;
    }

    public abstract void skipBits(final int count);

    /**
     * Bytes are read from the whole bytes left in the bit buffer first, dropping partial bits. An
     * empty buffer falls through to the stream.
     */
    public int read() throws IOException {
        if (bitCount >= 8) {
            skipBits(bitCount % 8);
            return readBits(8);
        } else {
            buffered = 0;
            bitCount = 0;
            return super.read();
        }
    }

    /**
     * Gets requested bits from the stream.
     * 
     * @param bitsToRead
     *            no of bits to read next
     */
    public abstract int peekBits(final int bitsToRead)
            throws IOException;

    /**
     * Pushes a fully buffered byte back into the underlying
     * <code>PrefetchInputStream</code>.
     */

    public void close() {
        try {
            // A fully buffered byte was read ahead, so it is written back to the prefetch buffer
            // so the stream can read it again.
            if (bitCount == 8) {

                if (source instanceof PrefetchInputStream) {
                    PrefetchInputStream in = (PrefetchInputStream)source;
                    if (in.pos > 0) {
                        in.pos--;
                    }
                    in.buf[in.pos] = (byte)buffered;

                    System.out.println("Punched back: "
                            + buffered);
                } else {
                    throw new ImageIOException(
                            "Extra byte of the stream was read");
                }
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Rethrows a checked exception without declaring it.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
