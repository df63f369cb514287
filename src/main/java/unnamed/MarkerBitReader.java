/*
 * After a 0xFF byte the next byte is read too. A zero is dropped, while any other value is also
 * shifted into the bit buffer and a warning with the current offset is printed.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class MarkerBitReader extends BitReader
{
	public MarkerBitReader(InputStream input)
	{
		super(input);
	}

	protected final void fillBuffer() throws IOException
	{
		int value1 = source.read();
		position++;
		int value2 = 0;
		if (value1 == 0xFF)
		{
			value2 = source.read();
			position++;
		}
		buffered <<= 8;
		buffered |= value1;
		bitCount += 8;
		if (value2 != 0)	// detect and handle marker
		{
			buffered <<= 8;
			buffered |= value2;
			bitCount += 8;
			System.out.println("Warning: marker found at offset "
				+ position);
		}
	}

	public final void skipBytes(int count) throws IOException
	{
		source.skip(count);
		position += count;
	}

	public final int readUnsignedShort() throws IOException
	{
		// Big-endian: the first byte read forms the high eight bits.
		return ((read() & 255) << 8) | (read() & 255);
	}
}
