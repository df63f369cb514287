package unnamed;

/**
 * Two-level Huffman lookup read by HuffmanDecoder.decodeCode: tail is the bit count of the first
 * table, depth that of the sub-tables held for longer codes.
 */
public final class HuffmanTable extends ObjectStack {

	/**
	 * Builds the table from leaves[n], the symbols of the codes n bits long in canonical order.
	 * A code no longer than bits fills every first-level slot it prefixes with Point(symbol,
	 * length); a longer one does the same in the sub-table of its first bits, with the length
	 * that is left.
	 */
	public static HuffmanTable build(int[][] leaves, int bits) {
		HuffmanTable table = new HuffmanTable();
		int longest = 0;
		for (int n = 1; n < leaves.length; n++) {
			if (leaves[n].length > 0) longest = n;
		}
		table.tail = bits;
		// 0 when no code is longer than bits, so no sub-tables are made.
		table.depth = Math.max(longest - bits, 0);
		table.elements = new Object[1 << bits];

		int code = 0;
		// Canonical codes follow on from the previous one and shift left once per extra bit. One
		// 1-bit code and two 2-bit codes give 0, 10 and 11.
		for (int n = 1; n < leaves.length; n++, code <<= 1) {
			for (int j = 0; j < leaves[n].length; j++, code++) {
				if (n <= bits) {
					fill(table.elements, code, bits - n, new Point(leaves[n][j], n));
				} else {
					int rest = n - bits;
					// code >>> rest is the code's first bits; all codes sharing them share one
					// sub-table.
					Point[] sub = (Point[]) table.elements[code >>> rest];
					if (sub == null) {
						table.elements[code >>> rest] = sub = new Point[1 << table.depth];
					}
					fill(sub, code & ((1 << rest) - 1), table.depth - rest,
						new Point(leaves[n][j], rest));
				}
				// size counts codes, not slots.
				table.size++;
			}
		}
		return table;
	}

	/** Puts the entry in every slot whose first bits are code, followed by free bits. */
	private static void fill(Object[] slots, int code, int free, Point entry) {
		for (int i = code << free, end = (code + 1) << free; i < end; i++) {
			slots[i] = entry;
		}
	}
}
