/*
 * Node of a colour octree owned by an LzwEncoder, whose depth, counts and palette it updates.
 * Children split each channel around the node's midpoint: index bit 0 picks red, bit 1 green, bit
 * 2 blue. reduce and prune fold detached nodes' pixel counts and sums into their parents in
 * post-order. buildPalette must then run before matchColor, since it sets the palette slots that
 * matchColor reads.
 */
package unnamed;

final class OctreeNode
{
	private LzwEncoder owner;
	OctreeNode parent;
	OctreeNode[] children;
	private int childCount;
	private int index;
	private int level;
	int redMid;
	int greenMid;
	int blueMid;
	int threshold;
	int pixelCount;
	int sumR;
	int sumG;
	int sumB;
	private int paletteIndex;
	
	OctreeNode(LzwEncoder owner)
	{
		this.owner = owner;
		parent = this;
		children = new OctreeNode[8];
		index = 0;
		level = 0;
		// The root is detached by prune only when the given threshold is Integer.MAX_VALUE.
		threshold = Integer.MAX_VALUE;
		redMid = greenMid = blueMid = 1 << (8 - 1);
	}

	OctreeNode(OctreeNode parent, int index, int level)
	{
		this.owner = parent.owner;
		this.parent = parent;
		children = new OctreeNode[8];
		this.index = index;
		this.level = level;
		owner.nodeCount++;
		// Nodes at the full depth are counted as leaves in colorCount; nodeCount counts every node.
		if (level == owner.depth) owner.colorCount++;
		parent.childCount++;
		parent.children[index] = this;
		// Example: index 5 at level 1 has offset 64, so from the root's 128 it centres on red 192,
		// green 64, blue 192.
		int offset = 1 << ((8 - 1) - level);
		redMid = parent.redMid
			+ ((index & 1) > 0 ? offset : -offset);
		greenMid = parent.greenMid
			+ ((index & 2) > 0 ? offset : -offset);
		blueMid = parent.blueMid
			+ ((index & 4) > 0 ? offset : -offset);
	}

	private void detach()
	{
		parent.childCount--;
		parent.pixelCount += pixelCount;
		parent.sumR += sumR;
		parent.sumG += sumG;
		parent.sumB += sumB;
		parent.children[index] = null;
		owner.nodeCount--;
		owner = null;
		parent = null;
	}

	/**
	 * Detaches every node at owner.depth after visiting its children, merging the deepest level
	 * into the one above.
	 */
	final void reduce()
	{
		if (childCount != 0)
		{
			for (int i = 0; i < 8; i++)
			{
				if (children[i] != null) children[i].reduce();
			}
		}
		if (level == owner.depth) detach();
	}

	/**
	 * Nodes whose threshold is at most the given one are merged upward. Each survivor with pixels
	 * adds one to colorCount, and the smallest surviving threshold below fallback is returned.
	 */
	final int prune(int threshold, int fallback)
	{
		if (childCount != 0)
		{
			for (int i = 0; i < 8; i++)
			{
				if (children[i] != null)
					fallback = children[i].prune(threshold, fallback);
			}
		}
		if (this.threshold <= threshold)
		{
			detach();
		}
		else
		{
			if (pixelCount != 0) owner.colorCount++;
			if (this.threshold < fallback) fallback = this.threshold;
		}
		return fallback;
	}

	/**
	 * Slots are taken from owner.colorCount upward, so the caller sets that count first. The mean
	 * is rounded: sumR 10 over 4 pixels gives (10 + 2) / 4 = 3.
	 */
	final void buildPalette()
	{
		if (childCount != 0)
		{
			for (int i = 0; i < 8; i++)
			{
				if (children[i] != null) children[i].buildPalette();
			}
		}
		if (pixelCount != 0)
		{
			int r = (sumR + (pixelCount >> 1)) / pixelCount;
			int g = (sumG + (pixelCount >> 1)) / pixelCount;
			int b = (sumB + (pixelCount >> 1)) / pixelCount;
			owner.palette[owner.colorCount]
				= 0xFF000000 | ((r & 0xFF) << 16) | ((g & 0xFF) << 8)
				| (b & 0xFF);
			paletteIndex = owner.colorCount++;
		}
	}

	/**
	 * Visits the whole subtree, and the strict comparison keeps the first of equally close
	 * colours. Adding 255 to each difference keeps the squares index within 0 to 510.
	 */
	final void matchColor(int r, int g, int b, NearestResult result)
	{
		if (childCount != 0)
		{
			for (int i = 0; i < 8; i++)
			{
				if (children[i] != null)
					children[i].matchColor(r, g, b, result);
			}
		}
		if (pixelCount != 0)
		{
			int distance = 0;
			int color = owner.palette[paletteIndex];
			if ((distance
				 = Quantizer.squares[((color >> 16) & 0xFF) - r + 255]
					 + Quantizer.squares[((color >> 8) & 0xFF) - g + 255]
					 + Quantizer.squares[(color & 0xFF) - b + 255])
				< result.bestDistance)
			{
				result.bestDistance = distance;
				result.bestIndex = paletteIndex;
			}
		}
	}

	public final String toString()
	{
		StringBuffer string = new StringBuffer();
		if (parent == this)
		{
			string.append("root");
		}
		else
		{
			string.append("node");
		}
		string.append(' ');
		string.append(level);
		string.append(" [");
		string.append(redMid);
		string.append(',');
		string.append(greenMid);
		string.append(',');
		string.append(blueMid);
		string.append(']');
		return new String(string);
	}
}
