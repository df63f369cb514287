/*
 * Four public edges; the constructor stores width in left and height in top, leaving right and
 * bottom at 0.
 */
package unnamed;

public final class Rect{
    public int left;
    public int top;
    public int right;
    public int bottom;
    
    public Rect(int width,int height){
    	left=width;
    	top=height;
    }
}
