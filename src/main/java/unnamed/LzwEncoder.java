package unnamed;

/**
 * Compresses and writes uncompressed image data.
 * 
 */
final class LzwEncoder {
    
    int[][] table;
    
    /** Total number of colours in the original image; used for calculating the
     * code size. */
    int sourceSize;
    int codeSize;
    
    int clearCode;
    
    int endCode;
    
    int[] prefixes;
    OctreeNode bitWriter;

    LzwEncoder(int[][] source, int sourceSize) {
		table = source;
		this.sourceSize = sourceSize;

		// calculate the LZW code size
		int bits = sourceSize;

		// number of bits required to index the colour table, min 2, max 8
		codeSize = 1;
		while (bits != 0) {
			bits /= 2;
			codeSize += 1;
		}

		// enforce boundaries
		if (codeSize > 1) {
			codeSize -= 1;
		}

		// Clamped to the range from 2 to 8 that the GIF LZW minimum code size allows.
		if (codeSize > 8) {
			codeSize = 8;
		} else if (codeSize < 2) {
			codeSize = 2;
		}

		// Built last because it receives this encoder.
		bitWriter = new OctreeNode(this);
	}
}
