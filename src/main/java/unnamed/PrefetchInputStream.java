/*
 * Buffered input stream whose data sits in buf from index 1 up to limit; these methods leave slot
 * 0 unused. Single-byte reads refill the buffer through the superclass read. Array reads and skip
 * use buffered bytes first and take the rest from the source or the superclass.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class PrefetchInputStream
	extends CountingInputStream
{
	public byte[] buf;
	private int limit;
	public int pos;

	public PrefetchInputStream(InputStream input, int size)
	{
		super(input);
		if (size <= 0) throw
			new IllegalArgumentException("Buffer size <= 0");
		buf = new byte[size + 1];
		pos = 1;
	}

	public final int read()
	{
		if (pos >= limit)
		{
			pos = 1;
			limit = 1;
			int count;
			if ((count = super.read(this.buf, this.pos, this.buf.length
				- this.pos)) > 0) this.limit += count;
			// A refill that returns zero or -1 leaves pos at limit and reports end of stream.
			if (pos >= limit) return -1;
		}
		return buf[pos++] & 0xFF;
	}

	public final int read(byte[] buffer, int offset, int length)
	{
		try
		{
			int limit = this.limit;
			int available;
			int n = 0;
			if ((available = limit - pos) > 0)
			{
				n = Math.min(available, length);
				System.arraycopy(buf, pos, buffer, offset, n);
				pos += n;
				offset += n;
				length -= n;
			}
			if (length > 0)
			{
				int count;
				// With nothing buffered and the source at its end, n becomes 0 + -1, so -1 is
				// returned; if bytes were copied, their count is returned instead.
				if ((count = source.read(buffer, offset, length))
					== -1 && n > 0) return n;
				n += count;
			}
			return n;
		}
		catch (Throwable t)
		{
			throw sneakyThrow(t);
		}
	}

	public final long skip(long n) throws IOException
	{
		if (n <= 0) return 0;
		int available = limit - pos;
		long skipped = 0;
		if (available > 0)
		{
			skipped = Math.min(available, n);
			pos += skipped;
			n -= skipped;
		}
		if (n > 0) skipped += super.skip(n);
		return skipped;
	}

	public final void close()
	{
		super.close();
		buf = null;
		System.gc();
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(
		Throwable thrown) throws T
	{
		throw (T)thrown;
	}
}
