package unnamed;

/**
 * Compresses and writes uncompressed image data.
 * 
 */
final class LzwEncoder {
    
    int[][] pixels;
    
    /** Number of colours the palette may hold; used for calculating the tree
     * depth. */
    int maxColors;
    int depth;
    
    int colorCount;
    
    int nodeCount;
    
    int[] palette;
    OctreeNode root;

    LzwEncoder(int[][] source, int maxColors) {
		pixels = source;
		this.maxColors = maxColors;

		// calculate the tree depth
		int bits = maxColors;

		// number of bits required to index the colour table, min 2, max 8
		depth = 1;
		while (bits != 0) {
			bits /= 2;
			depth += 1;
		}

		// enforce boundaries
		if (depth > 1) {
			depth -= 1;
		}

		// Clamped to the range from 2 to 8 that the GIF LZW minimum code size allows.
		if (depth > 8) {
			depth = 8;
		} else if (depth < 2) {
			depth = 2;
		}

		// Built last because it receives this encoder.
		root = new OctreeNode(this);
	}
}
