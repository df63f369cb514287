/*
 * Wraps another InputStream and forwards each call to source, keeping a running byte count in the
 * public position field. Reads and skips advance position, mark saves it and reset restores it, so
 * the count follows the source when it rewinds. The array read and close rethrow IOException
 * through sneakyThrow, so callers of those two methods get it without a throws clause.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * Keeps track of the current position.
 * 
 */
public class CountingInputStream extends InputStream {
    
    public int position;  // number of bytes read so far
    private int markPosition = 0;
    public volatile InputStream source;

    public CountingInputStream(final InputStream source) {
        this.source = source;
    }

    public int read() throws IOException {
    	position++;
		return source.read();
    }

    public int read(byte[] b) {
        return read(b, 0, b.length);
    }

    public int read(byte[] b, int off, int len) {
		try {
			position+=len;
			return source.read(b, off, len);
		} catch (IOException ex) {
			// sneakyThrow throws before it returns, so the leading throw only tells the compiler
			// that this path ends here.
			throw sneakyThrow(ex);
		}
    }

    public long skip(long n) throws IOException {
        position+=n;
        return source.skip(n);
    }

    public int available() throws IOException {
        return source.available();
    }

    public void close() {
    	try {
			source.close();
		} catch (IOException ex) {
			throw sneakyThrow(ex);
		}
    }

    public void mark(int readlimit) {
    	System.out.println("Mark called");
        markPosition = position;
        source.mark(readlimit);
    }

    public synchronized void reset() throws IOException {
        // The count goes back to the marked value so that it matches the rewound source.
        position = markPosition;
        source.reset();
    }

    public boolean markSupported() {
        return source.markSupported();
    }

    // rethrows a checked exception from a method that does not declare it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
