/*
 * Buffers image bytes and writes averaged 8x8 blocks after a five-byte header. inBuf holds
 * unitHeight rows of the full width. When it is full (on the next write) or on flush, encodeBlocks
 * cuts it into strips unitWidth wide and copies each strip into blockBuf, padding the last partial
 * strip. For each of the horizontally × vertically positions it writes 64 bytes, each byte the
 * mean of one sample from every one of the blocksWide × blocksHigh blocks.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

public class BlockEncoder extends SizedStream
{
	private int blockSize = 8;
	private int pixelWidth;
	private int pixelHeight;
	public int blocksPerMcu;
	private int blocksWide;
	private int blocksHigh;
	private int blocksPerUnit;
	private int unitWidth;
	private int unitHeight;
	private int samplesPerBlock;
	private int padding;
	private int remainder;
	private int rowSkip;
	private int partRowSkip;
	private int rowStep;
	private int[] sums;
	private byte[] rowBuf;
	private byte[] blockBuf;
	private byte[] inBuf;
	private int inPos;

	/**
	 * Header order is the byte 8, horizontally, vertically, blocksWide, blocksHigh. Example with
	 * 2, 1, 2, 2 and width 100: unitWidth 32, unitHeight 16, pixel step 16×16, blocksPerUnit 4,
	 * remainder 4, padding 28, rowSkip 68, partRowSkip 96, rowStep 48, inBuf 1600 bytes, blockBuf
	 * 512.
	 */
	private BlockEncoder(int precision, int width, int height,
		int horizontally, int vertically,
		int blocksWide, int blocksHigh, OutputStream output, byte unused) throws IOException
	{
		super(precision, 1, width, height, output);
		try
		{
			out.write(8);
			out.write(horizontally);
			out.write(vertically);
			this.blocksWide = blocksWide;
			this.blocksHigh = blocksHigh;
			out.write(blocksWide);
			out.write(blocksHigh);
			pixelWidth = blocksWide << 3;
			pixelHeight = blocksHigh << 3;
			blocksPerMcu = horizontally * vertically;
			blocksPerUnit = blocksWide * blocksHigh;
			unitWidth = (horizontally << 3) * blocksWide;
			unitHeight = (vertically << 3) * blocksHigh;
			samplesPerBlock = 64;
			remainder = width % unitWidth;
			padding = unitWidth - remainder;
			rowSkip = width - unitWidth;
			partRowSkip = width - remainder;
			rowStep = ((blocksHigh - 1) * blocksWide
				* horizontally + (horizontally - 1) * blocksWide) * blockSize;
			inBuf = new byte[width * unitHeight];
			// 64 × blocksPerUnit × blocksPerMcu equals unitWidth × unitHeight, so the copy loops
			// fill exactly one strip of unitHeight rows.
			blockBuf = new byte[samplesPerBlock * blocksPerUnit * blocksPerMcu];
			rowBuf = new byte[samplesPerBlock];
		}
		catch (Throwable t)
		{
			throw sneakyThrow(t);
		}
	}

	public BlockEncoder(int precision, int width, int height,
		int horizontally, int vertically,
		int blocksWide, int blocksHigh, OutputStream output) throws IOException
	{
		this(precision, width, height, horizontally, vertically,
			blocksWide, blocksHigh, output, (byte)0);
	}

	/**
	 * Encoding happens only when a byte arrives with the buffer already full, so a full buffer
	 * waits for the next write or flush.
	 */
	public void write(int c)
	{
		if (inPos == inBuf.length) encodeBlocks();
		inBuf[inPos++] = (byte)c;
	}

	public void write(byte[] buffer, int offset, int count)
	{
		int fill;
		do
		{
			if (inPos == inBuf.length) encodeBlocks();
			fill = Math.min(count, inBuf.length - inPos);
			System.arraycopy(buffer, offset, inBuf, inPos, fill);
			offset += fill;
			inPos += fill;
		}
		while ((count -= fill) > 0);
	}
	
	public void close()
	{
		try
		{
			flush();
			out.close();
			blockBuf = inBuf = null;
			sums = null;
		}
		catch (Throwable t)
		{
			throw sneakyThrow(t);
		}
	}

	private void encodeBlocks()
	{
		try
		{
			// Only the first width bytes are walked, one strip per pass; rowSkip or partRowSkip
			// moves the source to the same columns of the next row.
			int remaining = Math.min(width, inPos);
			int i = 0;
			for (; remaining > 0; remaining -= unitWidth, i += unitWidth)
			{
				int src = i;
				int dst = 0;
				if (remaining >= unitWidth)
				{
					while (dst < blockBuf.length)
					{
						int j = 0;
						while (j < unitWidth)
						{
							blockBuf[dst++] = inBuf[src++];
							j++;
						}
						src += rowSkip;
					}
				}
				else
				{
					while (dst < blockBuf.length)
					{
						int j = 0;
						while (j < remainder)
						{
							blockBuf[dst++] = inBuf[src++];
							j++;
						}
						// Skipping the padding keeps copied rows unitWidth apart in blockBuf, as
						// the averaging loops expect; with width 100 a 4-column strip skips 28.
						dst += padding;
						src += partRowSkip;
					}
				}
				int y = 0;
				// Steps of pixelHeight and pixelWidth give vertically × horizontally outputs per
				// strip, each 64 bytes.
				while (y < unitHeight)
				{
					int x = 0;
					while (x < unitWidth)
					{
						int xx = x;
						int yy = y;
						sums = new int[samplesPerBlock];
						int row = 0;
						while (row < blocksHigh)
						{
							int col = xx;
							int n = 0;
							while (n < blocksWide)
							{
								int pos = yy * unitWidth + col;
								int sample = 0;
								int h = 0;
								while (h < blockSize)
								{
									int w = 0;
									while (w < blockSize)
									{
										sums[sample++]
											+= (blockBuf[pos] & 0xFF);
										pos += blocksWide;
										w++;
									}
									pos += rowStep;
									h++;
								}
								col++;
								n++;
							}
							yy++;
							row++;
						}
						for (int s = 0;
							s < sums.length; s++)
						{
							// Integer division truncates: samples 10, 11, 12 and 13 sum to 46 and
							// give 11.
							rowBuf[s]
								= (byte)(sums[s]
								/ blocksPerUnit);
						}
						out.write(rowBuf, 0, rowBuf.length);
						x += pixelWidth;
					}
					y += pixelHeight;
				}
			}
			// Resetting inPos lets the next group of rows refill the buffer from the start.
			inPos = 0;
		}
		catch (Throwable t)
		{
			throw sneakyThrow(t);
		}
	}

	public void flush()
	{
		try
		{
			if (inPos > 0)
			{
				// A partly filled unit repeats its last row, so no earlier unit's rows are averaged in.
				for (int i = inPos; i < inBuf.length; i++) inBuf[i] = inBuf[i - width];
				encodeBlocks();
			}
			out.flush();
		}
		catch (Throwable t)
		{
			throw sneakyThrow(t);
		}
	}

	public final int getHeight()
	{
		return height;
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(
		Throwable thrown) throws T
	{
		throw (T)thrown;
	}
}
