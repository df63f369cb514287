/*
 * Holds a pair of integer coordinates in package-visible fields x and y.
 */
package unnamed;

/**
 * Simple point.
 *  
 */
public final class Point {
    
    int x, y;
    
    public Point(final int x, final int y) {
        this.y = y;
        this.x = x;
    }
}
