/*
 * Holds a scaled RGB copy of one frame for the editor grid: it gets the frame's pixels at full
 * document size, then resizes them to the thumbnail size with PixelDecoder.resizeRgb, once at
 * construction.
 */
package unnamed;

public final class Thumbnail {
   int width;
   int height;
   int[] pixels;

   public Thumbnail(Frame frame, int docWidth, int docHeight, int width, int height) {
      this.width = width;
      this.height = height;
      buildPixels(frame, docWidth, docHeight);
   }

   public Thumbnail(GifDocument document, int index, int width, int height) {
      this.width = width;
      this.height = height;
      buildPixels(document.getFrame(index), document.getWidth(), document.getHeight());
   }

   private void buildPixels(Frame frame, int docWidth, int docHeight) {
      pixels = PixelDecoder.resizeRgb(frame.getPixels(docWidth, docHeight),
         docWidth, docHeight, 1, width, height, true);
   }
}
