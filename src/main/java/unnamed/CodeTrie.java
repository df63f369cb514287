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
                // Roots are chained with child pointing forward and next pointing back, the same
                // links linkNodes uses for siblings.
                previous.child = root;
            }

            root.next = previous;
            previous = nodes[i] = root;
        }

        // reserve the two special codes
        nodes[nextCode++] = new TreeNode(-2);
        nodes[nextCode++] = new TreeNode(-3);
    }

    /**
     * Returns the root node for the value if leaf is null, or the existing
     * node with the value under leaf; otherwise adds such a node and returns
     * null.
     */
    public final TreeNode insertNode(int parent, TreeNode leaf) {
        if (leaf == null) {
            return nodes[parent];
        }

        TreeNode node = null;

        // see if there are already any leaves under this node
        if (leaf.previous != null) {

            TreeNode last = leaf.previous;

            // value == last node's char
            if (parent == last.value) {
                return last;
            }

            // Siblings are kept sorted by value; the search goes toward larger values through
            // child and toward smaller values through next.
            boolean searchWide = (parent > last.value);

            // insert the node into place while incrementing the count
            do {
                if (searchWide) {

                    if (last.child == null) {
                        (node = new TreeNode(parent, leaf)).next = last;
                        last.child = node;

                        break;
                    }

                    node = last.child;

                    // value == child node's char
                    if (parent == node.value) {
                        return node;
                    }

                    // greater than: insert before it
                    if (node.value > parent) {
                        final TreeNode inserted = new TreeNode(parent, leaf);
                        linkNodes(inserted, last, node);
                        node = inserted;

                        break;
                    }

                } else {

                    if (last.next == null) {
                        (node = new TreeNode(parent, leaf)).child = last;
                        last.next = node;

                        break;
                    }

                    node = last.next;

                    // value == next node's char
                    if (parent == node.value) {
                        return node;
                    }

                    // less than: insert after it
                    if (node.value < parent) {
                        final TreeNode inserted = new TreeNode(parent, leaf);
                        linkNodes(inserted, node, last);
                        node = inserted;

                        break;
                    }
                }

                last = node;

            } while (true);

        } else {
            node = leaf.previous = new TreeNode(parent, leaf);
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
        ref.next = prev;
        ref.child = next;
        next.next = ref;
        prev.child = ref;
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
