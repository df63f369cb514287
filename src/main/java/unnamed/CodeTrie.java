package unnamed;

/**
 * An LZW prefix/suffix tree.
 * 
 */
public final class CodeTrie {

    // indexed list of nodes in the current dictionary
    private TreeNode[] nodes;

    // node count and value
    private int rootCount;
    private int nextCode;
    private int codeSize;

    // maximum allowable codes (eg for checking if we've maxed out the dict)
    public static final int MAX_CODES = 1 << 12;

    // lookup table for (2^max code size)+1 for different max code sizes
    public static final int[] codeLimits = new int[13];
    
    static {
        // Index 0 is left as 0; for example codeLimits[3] is 9.
        for (int i = 1; i < codeLimits.length; i++) {
            codeLimits[i] = (1 << i) + 1;
        }
    }

    /**
     * Creates a new prefix tree with the given size.
     * 
     * @param bitsPerPixel the amount of bits used to store the image data
     */
    public CodeTrie(final int bitsPerPixel) {

        // One extra bit makes room for the clear and end codes; 8 bits per pixel start at 9-bit
        // codes.
        codeSize = bitsPerPixel + 1;
        nodes = new TreeNode[MAX_CODES];

        // one root node per possible pixel value
        rootCount = 1 << bitsPerPixel;

        // the next code starts at the number of roots
        nextCode = rootCount;

        TreeNode previous = null;

        // fill in each root node
        for (int i = 0; i < rootCount; i++) {
            final TreeNode root = new TreeNode(i);
            root.index = i;

            // link nodes horizontally
            if (previous != null) {
                // Roots are chained with higher pointing forward and lower pointing back, the same
                // links linkNodes uses for siblings.
                previous.higher = root;
            }

            root.lower = previous;
            previous = nodes[i] = root;
        }

        // reserve the two special codes
        nodes[nextCode++] = new TreeNode(-2);
        nodes[nextCode++] = new TreeNode(-3);
    }

    /**
     * Returns the root node for the value if parent is null, or the existing
     * node with the value under parent; otherwise adds such a node and returns
     * null.
     */
    public final TreeNode insertNode(int value, TreeNode parent) {
        if (parent == null) {
            return nodes[value];
        }

        TreeNode node = null;

        // see if there are already any leaves under this node
        if (parent.firstChild != null) {

            TreeNode last = parent.firstChild;

            // value == last node's char
            if (value == last.value) {
                return last;
            }

            // Siblings are kept sorted by value; the search goes toward larger values through
            // higher and toward smaller values through lower.
            boolean searchWide = (value > last.value);

            // insert the node into place while incrementing the count
            do {
                if (searchWide) {

                    if (last.higher == null) {
                        (node = new TreeNode(value, parent)).lower = last;
                        last.higher = node;

                        break;
                    }

                    node = last.higher;

                    // value == higher node's char
                    if (value == node.value) {
                        return node;
                    }

                    // greater than: insert before it
                    if (node.value > value) {
                        final TreeNode inserted = new TreeNode(value, parent);
                        linkNodes(inserted, last, node);
                        node = inserted;

                        break;
                    }

                } else {

                    if (last.lower == null) {
                        (node = new TreeNode(value, parent)).higher = last;
                        last.lower = node;

                        break;
                    }

                    node = last.lower;

                    // value == lower node's char
                    if (value == node.value) {
                        return node;
                    }

                    // less than: insert after it
                    if (node.value < value) {
                        final TreeNode inserted = new TreeNode(value, parent);
                        linkNodes(inserted, node, last);
                        node = inserted;

                        break;
                    }
                }

                last = node;

            } while (true);

        } else {
            node = parent.firstChild = new TreeNode(value, parent);
        }

        // The width grows once nextCode reaches 2^codeSize + 1; with codeSize 9 that happens at
        // 513.
        if (codeLimits[codeSize] == nextCode) {
            codeSize += 1;
        }

        node.index = nextCode;
        // Nothing checks MAX_CODES here; the caller must reset before nextCode reaches 4096.
        nodes[nextCode++] = node;

        return null;
    }

    public final TreeNode getRoot(final int index) {
        // Only the upper bound is checked; a negative index fails on the array access.
        if (index >= rootCount) {
            throw new IllegalArgumentException("There is no root node with"
                    + " value " + index);
        }

        return this.nodes[index];
    }

    /**
     * Another subroutine for linking nodes horizontally in the tree.
     */
    private static void linkNodes(final TreeNode ref, final TreeNode prev,
            final TreeNode next) {
        // Puts ref between prev and next, updating all four links so both directions stay
        // consistent.
        ref.lower = prev;
        ref.higher = next;
        next.lower = ref;
        prev.higher = ref;
    }

    /**
     * Returns the current code size.
     */
    public final int getCodeSize() {
        return codeSize;
    }

    public final int getNextCode() {
        return nextCode;
    }
}
