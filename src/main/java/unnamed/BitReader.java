/*
 * Reads a stream as a big-endian bit sequence: peekBits loads whole bytes until count bits are
 * buffered and returns the top count bits unconsumed, and skipBits then drops them.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public class BitReader
	extends BitInputStream
{
	public BitReader(InputStream input)
	{
		super(input);
	}

	public final void skipBits(int count)
	{
		bitCount -= count;
		// Keeping only the low bitCount bits lets peekBits get its result by shifting alone.
		buffered &= ((1 << bitCount) - 1);
	}

	public final int peekBits(int count) throws IOException
	{
		while (bitCount < count) fillBuffer();

		return buffered >>> (bitCount - count);
	}

	protected void fillBuffer() throws IOException
	{
		int value;
		if ((value = source.read()) == -1)
		{
			throw new EOFException();
		}
		buffered <<= 8;
		buffered |= value;
		position++;
		bitCount += 8;
	}

	public boolean markSupported()
	{
		return false;
	}
}
