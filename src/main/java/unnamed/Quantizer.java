package unnamed;

public final class Quantizer {
    static int[] squares;
    private static int[] weights;

    static {
        // Squares of the differences -255 through 255, looked up by difference + 255.
        squares = new int[0x1ff];
        for (int i = -255; i <= 255; i++) {
            squares[i + 255] = i * i;
        }
        weights = new int[9];
        for (int i = 0; i < 9; i++) {
            // The weight halves with depth: level 0 gives 32768 and level 8 gives 128.
            weights[i] = 1 << (15 - i);
        }
    }

    /**
     * Reduces the colours of the image with an octree and replaces each
     * pixel with its palette index.
     * 
     * @param pixels RGB pixels, overwritten with palette indices
     * @param splitCount passed on to the encoder
     * @param followDither if set, palette and pixel indices start at 1
     * @return the palette
     */
    public static int[] quantize(final int[][] pixels,
            int splitCount, final boolean followDither) {

        // With followDither one color is reserved for index 0, so one fewer is requested.
        splitCount -= followDither ? 1 : 0;

        LzwEncoder encoder = new LzwEncoder(pixels, splitCount);

        int height = encoder.table.length;
        int width = encoder.table[0].length;
        int pixel;

        for (int b = height; b-- > 0;) {
            for (int c = width; c-- > 0;) {

                int r = ((pixel = encoder.table[b][c]) >> 16) & 0xff;
                int g = (pixel >> 8) & 0xff;
                int bl = pixel & 0xff;

                // Add the pixel to the tree by following its color path

                if (encoder.endCode > 266817) {
                    System.out.println("pruning");

                    encoder.bitWriter.reduce();
                    encoder.codeSize--;
                }

                OctreeNode octreeNode = encoder.bitWriter;
                int index0;

                for (int k = 1; k <= encoder.codeSize; k++) {

                    // Child index: bit 0 is red, bit 1 green, bit 2 blue, each set when above the
                    // node's midpoint.
                    if (octreeNode.children[index0 =
                            (r > octreeNode.redMid ? 1 : 0)
                                    | (g > octreeNode.greenMid ? 1 : 0)
                                            << 1
                                    | (bl > octreeNode.blueMid ? 1 : 0)
                                            << 2] == null) { // Branch point
                        new OctreeNode(octreeNode, index0, k);
                    }

                    octreeNode = octreeNode.children[index0];

                    octreeNode.threshold += weights[k];
                }

                octreeNode.pixelCount += 1;

                octreeNode.sumR += r;

                octreeNode.sumG += g;

                octreeNode.sumB += bl;
            }
        }

        // Reduce the tree until predetermined number of colors is reached

        int spat = 1;
        // Merges nodes until the color count fits maxColors. spat carries the threshold from one
        // pass to the next.
        while (encoder.clearCode > encoder.sourceSize) {
            encoder.clearCode = 0;
            spat = encoder.bitWriter.findNearest(spat, Integer.MAX_VALUE);
        }

        // Add the results to the array

        encoder.prefixes = new int[encoder.clearCode];

        encoder.clearCode = 0;
        encoder.bitWriter.buildPalette();

        int lsmax = encoder.table.length;

        int totalpixels = encoder.table[0].length;

        NearestResult result = new NearestResult();

        // Replace each pixel with the index of its nearest palette color

        while (lsmax-- > 0) {
            for (int a = totalpixels; a-- > 0;) {

                int r = ((pixel = encoder.table[lsmax][a]) >> 16) & 0xff;
                int g = (pixel >> 8) & 0xff;
                int bl = pixel & 0xff;

                OctreeNode octreeNode = encoder.bitWriter;

                while (true) {
                    final OctreeNode octreeNode2;

                    if ((octreeNode2 =
                            octreeNode.children[(r > octreeNode.redMid ? 1
                                    : 0)
                                    | (g > octreeNode.greenMid ? 1 : 0)
                                            << 1
                                    | (bl > octreeNode.blueMid ? 1 : 0)
                                            << 2]) != null) {
                        octreeNode = octreeNode2;
                    } else {
                        break;
                    }
                }
                // Must be reset for every pixel so the search starts with no best match.
                result.bestDistance = Integer.MAX_VALUE;

                // Searches from the parent of the deepest node, so sibling colors are also
                // candidates.
                octreeNode.parent.matchColor(r, g, bl,
                        result);

                encoder.table[lsmax][a] = result.bestIndex;
            }
        }

        // Copy the quantization bins
        int[] colorTable = new int[encoder.prefixes.length + 1];
        // Shift palette and pixel indices by one
        // when followDither is set
        if (followDither) {
            System.arraycopy(encoder.prefixes, 0, colorTable, 1,
                    encoder.prefixes.length);

            // Shifts every index by one to match the palette that is offset by one.
            for (int y = 0; y < pixels.length; y++) {
                for (int x = 0; x < pixels[0].length; x++) {
                    pixels[y][x] += 1;
                }
            }
        } else {
            colorTable = encoder.prefixes;
        }
        return colorTable;
    }
}
