/*
 * ORs each written byte, shifted by a fixed amount, into the next int of the given array, so bytes
 * at other shifts survive.
 */
package unnamed;

import java.io.OutputStream;

final class IntArrayOutputStream extends OutputStream
{
	private int[] data;
	private int pos = 0;
	private int shift;
	
	public IntArrayOutputStream(int[] data, int shift)
	{
		this.data = data;
		this.shift = shift;
	}
	
	public final void write(int i)
	{
		data[this.pos++] |= ((i & 0xFF) << shift);
	}
	
	public final void close()
	{
		data = null;
	}
}
