package unnamed;

/**
 * Zig-zag reordering of the 64 values of an 8x8 block.
 */
public final class BitPermutation {
    /**
     * Maps each zig-zag position to a block index. The comment below shows the zig-zag step for
     * each block cell.
     */
    private static final int[] table = new int[64];

    // Contents of the table, row by row:
    // 0 1 5 6 14 15 27 28
    // 2 4 7 13 16 26 29 42
    // 3 8 12 17 25 30 41 43
    // 9 11 18 24 31 40 44 53
    // 10 19 23 32 39 45 52 54
    // 20 22 33 38 46 51 55 60
    // 21 34 37 47 50 56 59 61
    // 35 36 48 49 57 58 62 63

    static {
        int i = 0;
        boolean up = true;
        int k = 0;

        for (i = 0; i < 64; i++) {
            table[k] = i;

            // walk over the first half of the entries

            if (i < 32) {
                if (up) {
                    if (k < 8) {
                        k++;
                        up = false;
                    } else {
                        k -= 7;
                    }
                } else {
                    if (k % 8 == 0) {
                        k += 8;
                        up = true;
                    } else {
                        k += 7;
                    }
                }
            } else {

                // walk over the second half of the entries

                if (up) {
                    if (k % 8 == 7) {
                        k += 8;
                        up = false;
                    } else {
                        k -= 7;
                    }
                } else {
                    if (k < 56) {
                        k += 7;
                    } else {
                        k++;
                        up = true;
                    }
                }
            }
        }
    }

    /**
     * Reorders 64 values through the table.
     * 
     * @param input
     *      values to reorder
     * @param output
     *      reordered values
     */

    static void permute(final int[] input, final int[] output) {
        for (int i = 0; i < 64; i++) {
            output[i] = input[table[i]];
        }
    }

    private BitPermutation() {
    }

}
