package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Utility for creating gradient images.
 * 
 */
public final class GradientImages {
    
    // not intended to be instantiated
    private GradientImages() {}

    /**
     * Creates a partially transparent gradient that fades along each row, in
     * the specified colour.
     * 
     * @param rgb the colour to use, which should be in 0xRRGGBB form
     * @param width the image width
     * @param height the image height
     * @return the partially transparent image
     */
    public static Image createGradientImage(final int rgb, final int width,
            final int height) {
        
        // Wide images lose alpha every second pixel, so the fade runs out more slowly.
        final int step = (width > 180 ? 2 : 1);
        final int[] rgba = new int[width * height];

        // change the alpha value for each pixel
        for (int a = 0xFF, i = 0; i < rgba.length; i++) {
            
            // reset pixel alpha for each row
            if (i % width == 0) {
                a = 0xFF;
            }
            
            // combine the colour with the alpha value
            rgba[i] = rgb | (a << 24);
            
            // increase transparency along the row
            if (i % step == 0) {
                a--;
            }
        }
        
        // true keeps the alpha channel instead of treating pixels as opaque.
        return Image.createRGBImage(rgba, width, height, true);
    }
}
