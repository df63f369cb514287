/*
 * Returns the smallest p with 2^p at least value by doubling; 5 gives 3, and 1 or less gives 0.
 */
package unnamed;

public final class Log2Util {
    private Log2Util(){}
    
    public static int ceilLog2(int value) {
        int p = 0;
        for (int n = 1; n < value; n <<= 1, p++);
        return p;
    }
}
