package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * One component of a JPEG frame. Its coefficient blocks go to its own file, dequantized and in
 * natural order, after the header SubsampledHeaderReader reads.
 */
final class JpegComponent {
	int id;
	/** Blocks of this component in one MCU. */
	int blockCount;
	int dcPredictor;
	private final int quantTable;
	private final DataOutputStream out;
	/**
	 * Reused for every block, so one component must not write from two threads at once.
	 */
	private final int[] zigzag = new int[64];
	private final int[] natural = new int[64];

	JpegComponent(int id, int width, int height, int hSampling, int vSampling,
			int mcuHSampling, int mcuVSampling, int quantTable, OutputStream output)
			throws IOException {
		this.id = id;
		this.quantTable = quantTable;
		// Blocks per MCU: for example, 2 by 2 sampling gives 4.
		blockCount = hSampling * vSampling;
		out = new DataOutputStream(new WriteBuffer(output, 0x10000));
		// format, one channel, size, then the block size, the sampling factors and the MCU grid
		out.write(8);
		out.write(1);
		out.writeInt(width);
		out.writeInt(height);
		out.write(8);
		out.write(hSampling);
		out.write(vSampling);
		out.write(mcuHSampling);
		out.write(mcuVSampling);
	}

	/**
	 * Writes each block's 64 coefficients as big-endian shorts.
	 */
	void writeBlocks(int[][] units) throws IOException {
		int[] table = JpegDecoder.quantTables[quantTable];
		for (int unit = 0; unit < units.length; unit++) {
			for (int i = 0; i < 64; i++) {
				// Dequantized in zigzag order, then permuted into natural order.
				zigzag[i] = units[unit][i] * table[i];
			}
			BitPermutation.permute(zigzag, natural);
			for (int i = 0; i < 64; i++) {
				// writeShort keeps the low 16 bits, so a larger product loses its high bits.
				out.writeShort(natural[i]);
			}
		}
	}

	/**
	 * Closes the whole stream chain down to the output.
	 */
	void close() throws IOException {
		out.close();
	}
}
