/*
 * Exposes one byte of each int in a pixel array as an image stream with a header given by the
 * caller. The shift is 8*(3-type), so type 1 reads bits 16 to 23 and type 3 reads the low byte.
 */
package unnamed;

import java.io.IOException;

public final class RgbDataInput extends ImageHeaderReader {

	public RgbDataInput(int type,int[] rgbData,int width,int height) {
	    super(new IntArrayByteStream(rgbData, 8 * (3-type)),type,width, height);
	    // Checked after super, which must come first; width*height must equal the array length.
	    if(width * height != rgbData.length){
	        throw new IllegalArgumentException("Source width and/or height doesn't suit RGB data");
	    }
	}
	 
	public final void close(){
	    try {
            super.close();
        } catch (Exception ex) {
            System.err.println("Error while closing RGBDataInputWrapper");
            ex.printStackTrace();
        }
	}
	 
}
