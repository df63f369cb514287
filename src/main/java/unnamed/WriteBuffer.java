/*
 * Collects single bytes and small arrays in buf and passes them to out in one write when space
 * runs out or on flush. Arrays at least as long as buf skip it, after pending bytes are written,
 * so byte order is kept.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

public final class WriteBuffer
	extends DelegatingOutputStream
{
	private byte[] buf;
	private int count;

	public WriteBuffer(OutputStream output, int size)
	{
		super(output);
		if (size <= 0)
			throw new IllegalArgumentException("Buffer size <= 0");
		buf = new byte[size];
	}

	private void flushBuffer()
	{
		try
		{
			if (this.count > 0)
			{
				super.out.write(this.buf, 0, this.count);
				this.count = 0;
			}
		}
		catch (Throwable t)
		{
			throw sneakyThrow(t);
		}
	}

	public final void write(int b)
	{
		// Flushing happens on the write after buf fills, so a full buffer can sit waiting.
		if (count >= buf.length) flushBuffer();
		buf[count++] = (byte)b;
	}

	public final void write(byte[] buffer, int offset, int length)
	{
		try
		{
			if (length >= buf.length)
			{
				flushBuffer();
				out.write(buffer, offset, length);
			}
			else
			{
				// Example: a buffer of 8 holding 6 cannot take 3 more in its 2 free bytes, so the
				// 6 go out first and count becomes 3.
				if (length > this.buf.length - this.count)
					flushBuffer();
				System.arraycopy(buffer, offset, this.buf, this.count, length);
				this.count += length;
			}
		}
		catch (Throwable t)
		{
			throw sneakyThrow(t);
		}
	}

	public final void flush()
	{
		try
		{
			flushBuffer();
			out.flush();
		}
		catch (Throwable t)
		{
			throw sneakyThrow(t);
		}
	}

	public final void close() throws IOException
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
