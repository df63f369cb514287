/*
 * Decodes one code by table lookup. The next stack.tail bits index stack.elements. A slot that is
 * not a Point is a Point array, indexed by the next stack.depth bits. A null entry throws
 * ValidationException; otherwise y bits are consumed and x is returned.
 */
package unnamed;

import java.io.IOException;

public final class HuffmanDecoder
{
	public static int decodeCode(BitInputStream reader, ObjectStack stack)
		throws IOException, ValidationException
	{
		Point entry = null;
		int bits = reader.peekBits(stack.tail);
		Object object = null;
		if ((object = stack.elements[bits]) instanceof Point)
		{
			entry = (Point)object;
		}
		else
		{
			reader.skipBits(stack.tail);
			bits = reader.peekBits(stack.depth);
			entry = ((Point[])object)[bits];
		}
		if (entry == null)
			throw new ValidationException("Unknown code");
		reader.skipBits(entry.y);
		return entry.x;
	}

	private HuffmanDecoder() {}
}
