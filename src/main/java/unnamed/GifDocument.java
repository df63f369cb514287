package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

/**
 * An animated GIF: the logical screen, the global colour table, the loop count and the frames.
 */
public final class GifDocument {
   private final int width;
   private final int height;
   private int[] globalColors;
   /**0 plays endlessly, N plays N times; 1 is written without a NETSCAPE2.0 extension.*/
   private int loopCount;
   private final Vector frames = new Vector();

   public GifDocument(int width, int height) {
      this.width = width;
      this.height = height;
   }

   /**
    * A document of the source's size and global colours holding only the frame at index.
    */
   public GifDocument(GifDocument source, int index) {
      this(source.width, source.height);
      // The colour array and the frame are shared with the source, not copied.
      globalColors = source.globalColors;
      insertFrame(source.getFrame(index), 0);
   }

   public int getWidth() {
      return width;
   }

   public int getHeight() {
      return height;
   }

   public int getFrameCount() {
      return frames.size();
   }

   public Frame getFrame(int index) {
      return (Frame) frames.elementAt(index);
   }

   public void insertFrame(Frame frame, int index) {
      // Each frame points at the table as it is now; globalColors is set only before any frame is
      // inserted.
      frame.globalColors = globalColors;
      frames.insertElementAt(frame, index);
   }

   public void removeFrame(int index) {
      frames.removeElementAt(index);
   }

   public int getLoopCount() {
      return loopCount;
   }

   public void setLoopCount(int loopCount) {
      this.loopCount = loopCount;
   }

   /**Clears the dirty flag of every frame.*/
   public void reset() {
      for (int i = 0; i < frames.size(); i++) {
         getFrame(i).dirty = false;
      }
   }

   /**
    * Reads a GIF87a or GIF89a file; a stream that is no GIF or is cut short throws
    * DecodeException.
    */
   public static GifDocument load(InputStream stream) throws IOException {
      DataInputStream in = new DataInputStream(stream);
      try {
         byte[] signature = new byte[6];
         in.readFully(signature);
         String text = new String(signature);
         // The signature must be ASCII "GIF87a" or "GIF89a"; anything else is rejected.
         if (!text.equals("GIF87a") && !text.equals("GIF89a")) throw new DecodeException();
         // Java evaluates arguments left to right, so width is read before height, as the file
         // stores them.
         GifDocument document = new GifDocument(readShort(in), readShort(in));
         // A file without a NETSCAPE2.0 extension plays once, and 1 also keeps write from adding
         // one.
         document.loopCount = 1;
         int packed = in.readUnsignedByte();
         in.readShort(); // background colour index and pixel aspect ratio
         // A size field n means 2 << n entries: 0 gives 2, 7 gives 256.
         if ((packed & 0x80) != 0) document.globalColors = readColors(in, 2 << (packed & 7));
         Frame frame = null;
         // 0x3B is the trailer, 0x2C an image descriptor and 0x21 an extension.
         for (int b; (b = in.readUnsignedByte()) != 0x3B;) {
            // Extensions read before an image belong to the frame that image completes.
            if (frame == null) frame = new Frame();
            if (b == 0x2C) {
               readImage(in, frame);
               document.insertFrame(frame, document.getFrameCount());
               frame = null;
            } else if (b != 0x21) {
               throw new DecodeException();
            } else {
               int label = in.readUnsignedByte();
               byte[] data = readBlocks(in);
               if (label == 0xF9) {
                  // Graphic control: disposal in bits 2-4, user input in bit 1 and transparency in
                  // bit 0. Then come the little-endian delay and the index. A block shorter than 4
                  // bytes ends in DecodeException.
                  frame.disposal = data[0] >> 2 & 7;
                  frame.userInput = (data[0] & 2) != 0;
                  frame.hasTransparency = (data[0] & 1) != 0;
                  frame.delay = (data[1] & 0xFF) | (data[2] & 0xFF) << 8;
                  frame.transparentIndex = data[3] & 0xFF;
               } else if (label == 0xFE) {
                  String comment = new String(data);
                  // Several comment extensions before one image are joined.
                  frame.comment = frame.comment == null ? comment : frame.comment + comment;
               } else if (label == 0xFF && data.length > 13 && data[11] == 1
                     && new String(data, 0, 11).equals("NETSCAPE2.0")) {
                  // data[11] is the sub-block id after the 11-byte identifier; the loop count
                  // follows, low byte first.
                  document.loopCount = (data[12] & 0xFF) | (data[13] & 0xFF) << 8;
               }
            }
         }
         return document;
      } catch (EOFException e) {
         // A stream cut short anywhere, trailer included.
         throw new DecodeException();
      } catch (IndexOutOfBoundsException e) {
         // a block too short for its kind or corrupt image data
         throw new DecodeException();
      }
   }

   /**Reads an image descriptor after its separator, its local colour table and its pixels.*/
   private static void readImage(DataInputStream in, Frame frame) throws IOException {
      frame.left = readShort(in);
      frame.top = readShort(in);
      int w = frame.width = readShort(in);
      int h = frame.height = readShort(in);
      int packed = frame.flags = in.readUnsignedByte();
      frame.interlaced = (packed & 0x40) != 0;
      frame.sorted = (packed & 0x20) != 0;
      if ((packed & 0x80) != 0) {
         frame.paletteSize = 2 << (packed & 7);
         frame.localColors = readColors(in, frame.paletteSize);
      }
      int minSize = in.readUnsignedByte();
      // Indices come in stored row order; interlaced rows are put in display order below.
      byte[] stored = decode(readBlocks(in), minSize, w * h);
      int[] rows = rowOrder(h, frame.interlaced);
      frame.pixels = new byte[w * h];
      for (int i = 0; i < h; i++) {
         // Stored row i is display row rows[i].
         System.arraycopy(stored, i * w, frame.pixels, rows[i] * w, w);
      }
   }

   /**
    * Decodes variable-width LZW data into count indices; data that ends early throws
    * DecodeException.
    */
   private static byte[] decode(byte[] data, int minSize, int count) throws IOException {
      BitInput bits = new BitInput(new ByteArrayInputStream(data));
      byte[] out = new byte[count];
      // Codes never exceed 12 bits, so 4096 entries. The stack has room for the longest string
      // plus the extra first index of a code still being defined.
      short[] prefix = new short[4096];
      byte[] suffix = new byte[4096];
      byte[] stack = new byte[4097];
      // With minSize 8, clear is 256, end is 257, the first free code is 258 and codes start 9
      // bits wide.
      int clear = 1 << minSize;
      int size = minSize + 1;
      int next = clear + 2;
      int previous = -1;
      int first = 0;
      int pos = 0;
      while (pos < count) {
         int code = bits.readBits(size);
         if (code == clear) {
            size = minSize + 1;
            next = clear + 2;
            previous = -1;
            continue;
         }
         // An early end code stops here, and the count check below rejects the short image.
         if (code == clear + 1) break;
         // A code above next is undefined, and the first code after a clear must be a plain index.
         if (code > next || (previous < 0 && code >= clear)) throw new DecodeException();
         int sp = 0;
         int c = code;
         if (code == next) {
            // the code being defined: the previous string plus its own first index
            stack[sp++] = (byte) first;
            c = previous;
         }
         // Pushes suffixes back to the first index; popping below gives them in order.
         while (c >= clear) {
            stack[sp++] = suffix[c];
            c = prefix[c];
         }
         first = c;
         stack[sp++] = (byte) c;
         // A full table is kept as it is until the encoder sends a clear code.
         if (previous >= 0 && next < 4096) {
            prefix[next] = (short) previous;
            suffix[next++] = (byte) first;
            // Widens as the table fills the width: with next at 512 and size 9, later codes are
            // read 10 bits wide.
            if (next == 1 << size && size < 12) size++;
         }
         previous = code;
         // Indices beyond count are dropped.
         while (sp > 0 && pos < count) {
            out[pos++] = stack[--sp];
         }
      }
      if (pos < count) throw new DecodeException();
      return out;
   }

   /**Writes the document as a GIF89a.*/
   public void write(OutputStream out) throws IOException {
      out.write("GIF89a".getBytes());
      writeShort(out, width);
      writeShort(out, height);
      // 0xF0 sets the global table flag and 8-bit colour resolution; the low bits give n for 2 <<
      // n entries.
      out.write(globalColors == null ? 0 : 0xF0 | (tableBits(globalColors) - 1));
      // Background colour index and pixel aspect ratio, both 0.
      out.write(0);
      out.write(0);
      if (globalColors != null) writeColors(out, globalColors);
      if (loopCount != 1) {
         out.write(new byte[] {0x21, (byte) 0xFF, 11});
         out.write("NETSCAPE2.0".getBytes());
         // A 3-byte sub-block: id 1, the loop count low byte first, then the terminator.
         out.write(new byte[] {3, 1, (byte) loopCount, (byte) (loopCount >> 8), 0});
      }
      for (int i = 0; i < frames.size(); i++) {
         Frame frame = getFrame(i);
         // Every frame gets a graphic control block of 4 bytes, even with default values.
         out.write(new byte[] {0x21, (byte) 0xF9, 4, (byte) ((frame.disposal & 7) << 2
            | (frame.userInput ? 2 : 0) | (frame.hasTransparency ? 1 : 0))});
         writeShort(out, frame.delay);
         out.write(frame.transparentIndex);
         // Terminator of the graphic control block.
         out.write(0);
         if (frame.comment != null) {
            out.write(0x21);
            out.write(0xFE);
            writeBlocks(out, frame.comment.getBytes());
         }
         out.write(0x2C);
         writeShort(out, frame.left);
         writeShort(out, frame.top);
         writeShort(out, frame.width);
         writeShort(out, frame.height);
         int[] colors = frame.localColors;
         // Built from the frame's fields; flags as read is not used.
         out.write((colors == null ? 0 : 0x80 | (tableBits(colors) - 1))
            | (frame.interlaced ? 0x40 : 0) | (frame.sorted ? 0x20 : 0));
         if (colors != null) writeColors(out, colors);
         else colors = globalColors;
         // Without any colour table the indices may use all 8 bits.
         encode(out, frame, colors == null ? 8 : Math.max(2, tableBits(colors)));
      }
      out.write(0x3B);
   }

   /**Writes the minimum code size and the frame's pixels as LZW data sub-blocks.*/
   private static void encode(OutputStream out, Frame frame, int minSize) throws IOException {
      out.write(minSize);
      ByteArrayOutputStream data = new ByteArrayOutputStream();
      BitWriter bits = new BitWriter(data);
      int clear = 1 << minSize;
      CodeTrie trie = new CodeTrie(minSize);
      // The data begins with a clear code at the starting width.
      bits.writeBits(clear, trie.getCodeSize());
      TreeNode node = null;
      int[] rows = rowOrder(frame.height, frame.interlaced);
      for (int i = 0; i < rows.length; i++) {
         for (int p = rows[i] * frame.width, end = p + frame.width; p < end; p++) {
            int value = frame.pixels[p] & 0xFF;
            TreeNode child = trie.insertNode(value, node);
            // A non-null child extends the current string. Otherwise the string ends here and its
            // code is written.
            if (child != null) {
               node = child;
               continue;
            }
            bits.writeBits(node.index, trie.getCodeSize());
            // When the table holds 4096 codes, a clear code at the current width resets both
            // encoder and decoder.
            if (trie.getNextCode() == CodeTrie.MAX_CODES) {
               bits.writeBits(clear, trie.getCodeSize());
               trie = new CodeTrie(minSize);
            }
            node = trie.insertNode(value, null);
         }
      }
      // The decoder adds its pending entry on the last code and may widen before the next one;
      // the trie only widens on its next insert, so both widths are worked out here.
      int size = trie.getCodeSize();
      if (trie.getNextCode() == (1 << size) + 1) size++;
      bits.writeBits(node.index, size);
      if (trie.getNextCode() == 1 << size && size < 12) size++;
      // End code, then the partial byte is flushed by close.
      bits.writeBits(clear + 1, size);
      bits.close();
      writeBlocks(out, data.toByteArray());
   }

   /**
    * Crops each frame after the first to the rectangle in which the shown picture changes,
    * keeping the animation the same.
    */
   public void optimize() {
      // What the animation shows before frame i, 0 where nothing is drawn.
      int[] canvas = new int[width * height];
      for (int i = 0; i < frames.size(); i++) {
         Frame frame = getFrame(i);
         // Taken before cropping; the canvas comes out the same, since cropping drops only pixels
         // that change nothing.
         int[] shown = frame.getPixels(width, height);
         // Frames drawn over a cleared or restored picture stay whole; a frame that clears its
         // own rectangle, or that appears twice in the document, keeps its rectangle too.
         if (i > 0 && getFrame(i - 1).disposal < 2 && frame.disposal != 2
               && frames.indexOf(frame) == i && frames.lastIndexOf(frame) == i) {
            crop(frame, shown, canvas);
         }
         // Disposal 3 brings back the picture from before this frame, so it is set aside.
         int[] previous = frame.disposal == 3 ? (int[]) canvas.clone() : null;
         for (int p = 0; p < canvas.length; p++) {
            // Transparent pixels leave the canvas as it was.
            if (shown[p] != 0) canvas[p] = shown[p];
         }
         if (previous != null) {
            canvas = previous;
         } else if (frame.disposal == 2) {
            // Disposal 2 clears the frame's rectangle, clipped to the document, before the next
            // frame.
            for (int y = frame.top; y < Math.min(height, frame.top + frame.height); y++) {
               for (int x = frame.left; x < Math.min(width, frame.left + frame.width); x++) {
                  canvas[y * width + x] = 0;
               }
            }
         }
      }
   }

   /**
    * Crops the frame to the bounding box of the pixels where it is opaque and differs from the
    * canvas, keeping its top-left pixel when nothing changes.
    */
   private void crop(Frame frame, int[] shown, int[] canvas) {
      Rect box = new Rect(width, height);
      for (int p = 0; p < canvas.length; p++) {
         // Opaque pixels are never 0, since getPixels forces their alpha; unchanged ones need not
         // be stored.
         if (shown[p] == 0 || shown[p] == canvas[p]) continue;
         int x = p % width;
         int y = p / width;
         box.left = Math.min(box.left, x);
         box.top = Math.min(box.top, y);
         box.right = Math.max(box.right, x + 1);
         box.bottom = Math.max(box.bottom, y + 1);
      }
      // right is at least 1 once any pixel changed, so 0 means none did; an image still needs one
      // pixel.
      if (box.right == 0) {
         box.left = frame.left;
         box.top = frame.top;
         box.right = frame.left + 1;
         box.bottom = frame.top + 1;
      }
      int w = box.right - box.left;
      byte[] pixels = new byte[w * (box.bottom - box.top)];
      for (int y = box.top; y < box.bottom; y++) {
         // The box lies inside the frame, since only its drawn pixels count, so these offsets stay
         // in range.
         System.arraycopy(frame.pixels, (y - frame.top) * frame.width + box.left - frame.left,
            pixels, (y - box.top) * w, w);
      }
      frame.left = box.left;
      frame.top = box.top;
      frame.width = w;
      frame.height = box.bottom - box.top;
      frame.pixels = pixels;
      frame.dirty = true;
   }

   /**Display rows in stored order: all rows, or the interlaced passes 0,8..; 4,12..; 2,6..; 1,3..*/
   private static int[] rowOrder(int height, boolean interlaced) {
      int[] start = interlaced ? new int[] {0, 4, 2, 1} : new int[] {0};
      int[] step = interlaced ? new int[] {8, 8, 4, 2} : new int[] {1};
      int[] rows = new int[height];
      int n = 0;
      for (int pass = 0; pass < start.length; pass++) {
         for (int y = start[pass]; y < height; y += step[pass]) {
            // Height 5, interlaced: 0, 4, 2, 1, 3.
            rows[n++] = y;
         }
      }
      return rows;
   }

   /**Bits of the size field of a colour table holding the colours: at least 2 entries.*/
   private static int tableBits(int[] colors) {
      return Math.max(1, Log2Util.ceilLog2(colors.length));
   }

   private static int[] readColors(DataInputStream in, int count) throws IOException {
      int[] colors = new int[count];
      for (int i = 0; i < count; i++) {
         colors[i] = 0xFF000000 | in.readUnsignedByte() << 16 | in.readUnsignedByte() << 8
            | in.readUnsignedByte();
      }
      return colors;
   }

   /**Writes the colours as RGB, padded with black to a power of two.*/
   private static void writeColors(OutputStream out, int[] colors) throws IOException {
      // Pads to the size the flags byte states.
      for (int i = 0; i < 1 << tableBits(colors); i++) {
         int color = i < colors.length ? colors[i] : 0;
         // OutputStream.write keeps only the low 8 bits, so plain shifts select each byte.
         out.write(color >> 16);
         out.write(color >> 8);
         out.write(color);
      }
   }

   /**Reads data sub-blocks up to the terminator and returns their bytes joined.*/
   private static byte[] readBlocks(DataInputStream in) throws IOException {
      ByteArrayOutputStream data = new ByteArrayOutputStream();
      byte[] block = new byte[255];
      // A zero-length block ends the data; a block holds at most 255 bytes.
      for (int n; (n = in.readUnsignedByte()) > 0;) {
         in.readFully(block, 0, n);
         data.write(block, 0, n);
      }
      return data.toByteArray();
   }

   /**Writes the bytes as sub-blocks of at most 255 bytes and the terminator.*/
   private static void writeBlocks(OutputStream out, byte[] data) throws IOException {
      for (int off = 0; off < data.length; off += 255) {
         int n = Math.min(255, data.length - off);
         out.write(n);
         out.write(data, off, n);
      }
      out.write(0);
   }

   private static int readShort(DataInputStream in) throws IOException {
      // Little-endian, as all GIF numbers are.
      return in.readUnsignedByte() | in.readUnsignedByte() << 8;
   }

   private static void writeShort(OutputStream out, int value) throws IOException {
      out.write(value);
      out.write(value >> 8);
   }
}
