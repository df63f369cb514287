package unnamed;

/**
 * One image of a GIF document: its place, colours, timing and palette indices.
 */
public final class Frame {
   public int left;
   public int top;
   public int width;
   public int height;
   /**Local colour table as 0xFFRRGGBB, or null to use the document's global one.*/
   public int[] localColors;
   public boolean interlaced;
   public boolean sorted;
   /**Set when the pixels were made or changed in the program (imported or cropped).*/
   public boolean dirty;
   /**
    * Disposal method as read, 0 to 7; optimize treats 2 as clear and 3 as restore.
    */
   public int disposal;
   /**
    * Counts only when hasTransparency is set.
    */
   public int transparentIndex;
   public boolean userInput;
   /**Delay in hundredths of a second.*/
   public int delay;
   /**Packed fields byte of the image descriptor as read; the writer does not use it.*/
   public int flags;
   /**Entries of the local colour table as read, 0 when there is none.*/
   public int paletteSize;
   public boolean hasTransparency;
   public String comment;
   /**Palette indices, width * height, row by row from the top in display order.*/
   public byte[] pixels;
   /**The document's global colour table; set by GifDocument when the frame is inserted.*/
   int[] globalColors;

   public Frame() {
   }

   /**
    * Draws the frame alone on a transparent canvas of the document's size; transparent pixels,
    * uncovered pixels and indices outside the palette stay 0.
    */
   public int[] getPixels(int docWidth, int docHeight) {
      int[] canvas = new int[docWidth * docHeight];
      int[] colors = localColors != null ? localColors : globalColors;
      // Without any palette the whole canvas stays transparent.
      if (colors == null) return canvas;
      // Clipped to the document, so a frame reaching past it is drawn only where it overlaps.
      int right = Math.min(docWidth, left + width);
      int bottom = Math.min(docHeight, top + height);
      for (int y = top; y < bottom; y++) {
         // p restarts at each frame row, so columns clipped on the right are skipped.
         for (int x = left, p = (y - top) * width; x < right; x++, p++) {
            int index = pixels[p] & 0xFF;
            if (index < colors.length && !(hasTransparency && index == transparentIndex)) {
               // The alpha is forced so an opaque entry 0x00000000 still shows as black.
               canvas[y * docWidth + x] = colors[index] | 0xFF000000;
            }
         }
      }
      return canvas;
   }
}
