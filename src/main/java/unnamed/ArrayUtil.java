/*
 * Static helpers for int arrays: an in-place prefix sum with an offset, and a pair that moves
 * values between a flat array and a matrix in column order, so flattenColumns undoes toMatrix.
 */
package unnamed;

public final class ArrayUtil {
	private ArrayUtil() { }
	
	/**
	 * Each slot becomes offset plus the sum of the original slots up to and including it. Walking
	 * from the end leaves the earlier slots unchanged while they are summed, so [1,2,3] with
	 * offset 10 gives [11,13,16].
	 */
	public static void addOffset(int[] value, int offset) {
		for (int i = value.length - 1; i >= 0; value[i--] += offset) {
			for (int j = 0; j < i; j++) {
				value[i] += value[j];
			}
		}
	}
	
	/**
	 * Fills the matrix column by column, so [1,2,3,4] with y=2 and x=2 gives rows [1,3] and [2,4].
	 * The length must be a multiple of y and at most y*x.
	 */
	public static int[][] toMatrix(int[] value, int y, int x) {
        int[][] result = new int[y][x];
        for (int i = 0, k = 0; i < value.length; k++) {
            for (int j = 0; j < y; result[j++][k] = value[i++]);
        }        
		return result;
	}
	
	/**
	 * Reads columns of the first row's width from every row, so [[1,3],[2,4]] gives [1,2,3,4].
	 */
	public static int[] flattenColumns(int[][] array) {
		int[] result = new int[array.length * array[0].length];		
		
		for (int y = 0, k = 0; y < array[0].length; y++) {
			for (int x = 0; x < array.length; result[k++] = array[x++][y]);
		}		
		return result;
	}
	
	public static byte[] toBytes(int[] src) {
		byte[] dest = new byte[src.length];
		// Keeps the low 8 bits of each int, so 255 becomes -1 and 256 becomes 0.
		for (int i = 0; i < dest.length; dest[i] = (byte) src[i++]);
		return dest;
	}
	
	public static int[] copyArray(int[] src) {
	    int[] dest = new int[src.length]; 
	    System.arraycopy(src, 0, dest, 0, src.length);
	    return dest;
	}
}
