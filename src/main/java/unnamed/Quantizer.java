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
     * @param maxColors passed on to the encoder
     * @param transparent if set, palette and pixel indices start at 1
     * @return the palette
     */
    public static int[] quantize(final int[][] pixels,
            int maxColors, final boolean transparent) {

        // With transparent one color is reserved for index 0, so one fewer is requested.
        maxColors -= transparent ? 1 : 0;

        LzwEncoder encoder = new LzwEncoder(pixels, maxColors);

        int height = encoder.pixels.length;
        int width = encoder.pixels[0].length;
        int pixel;

        for (int b = height; b-- > 0;) {
            for (int c = width; c-- > 0;) {

                int r = ((pixel = encoder.pixels[b][c]) >> 16) & 0xff;
                int g = (pixel >> 8) & 0xff;
                int bl = pixel & 0xff;

                // Add the pixel to the tree by following its color path

                if (encoder.nodeCount > 266817) {
                    System.out.println("pruning");

                    encoder.root.reduce();
                    encoder.depth--;
                }

                OctreeNode octreeNode = encoder.root;
                int index;

                for (int k = 1; k <= encoder.depth; k++) {

                    // Child index: bit 0 is red, bit 1 green, bit 2 blue, each set when above the
                    // node's midpoint.
                    if (octreeNode.children[index =
                            (r > octreeNode.redMid ? 1 : 0)
                                    | (g > octreeNode.greenMid ? 1 : 0)
                                            << 1
                                    | (bl > octreeNode.blueMid ? 1 : 0)
                                            << 2] == null) { // Branch point
                        new OctreeNode(octreeNode, index, k);
                    }

                    octreeNode = octreeNode.children[index];

                    octreeNode.threshold += weights[k];
                }

                octreeNode.pixelCount += 1;

                octreeNode.sumR += r;

                octreeNode.sumG += g;

                octreeNode.sumB += bl;
            }
        }

        // Reduce the tree until predetermined number of colors is reached

        int threshold = 1;
        // Merges nodes until the color count fits maxColors. threshold carries over from one pass
        // to the next.
        while (encoder.colorCount > encoder.maxColors) {
            encoder.colorCount = 0;
            threshold = encoder.root.prune(threshold, Integer.MAX_VALUE);
        }

        // Add the results to the array

        encoder.palette = new int[encoder.colorCount];

        encoder.colorCount = 0;
        encoder.root.buildPalette();

        int row = height;

        NearestResult result = new NearestResult();

        // Replace each pixel with the index of its nearest palette color

        while (row-- > 0) {
            for (int a = width; a-- > 0;) {

                int r = ((pixel = encoder.pixels[row][a]) >> 16) & 0xff;
                int g = (pixel >> 8) & 0xff;
                int bl = pixel & 0xff;

                OctreeNode octreeNode = encoder.root;

                while (true) {
                    final OctreeNode child;

                    if ((child =
                            octreeNode.children[(r > octreeNode.redMid ? 1
                                    : 0)
                                    | (g > octreeNode.greenMid ? 1 : 0)
                                            << 1
                                    | (bl > octreeNode.blueMid ? 1 : 0)
                                            << 2]) != null) {
                        octreeNode = child;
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

                encoder.pixels[row][a] = result.bestIndex;
            }
        }

        // Copy the quantization bins
        int[] colorTable = new int[encoder.palette.length + 1];
        // Shift palette and pixel indices by one
        // when transparent is set
        if (transparent) {
            System.arraycopy(encoder.palette, 0, colorTable, 1,
                    encoder.palette.length);

            // Shifts every index by one to match the palette that is offset by one.
            for (int y = 0; y < pixels.length; y++) {
                for (int x = 0; x < pixels[0].length; x++) {
                    pixels[y][x] += 1;
                }
            }
        } else {
            colorTable = encoder.palette;
        }
        return colorTable;
    }
}
