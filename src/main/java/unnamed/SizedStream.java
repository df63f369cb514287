package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Output stream that records an image size; the buffered constructor writes two tag bytes and then
 * width and height as big-endian ints.
 */
public abstract class SizedStream extends DelegatingOutputStream {
   protected int width;
   protected int height;
   private DataOutputStream dataStream;

   private SizedStream(int tag1, int tag2, int width, int height, OutputStream output, int bufferSize)
      throws IOException {
      super(new DataOutputStream(new WriteBuffer(output, bufferSize)));
      dataStream = (DataOutputStream) out;
      this.width = width;
      this.height = height;

      out.write(tag1);
      out.write(tag2);
      dataStream.writeInt(width);
      dataStream.writeInt(height);
   }

   protected SizedStream(int tag1, int tag2, int width, int height, OutputStream output)
      throws IOException {
      // Buffers with 0x40000 bytes, which is 256 KiB.
      this(tag1, tag2, width, height, output, 0x40000);
   }

   /**
    * Wraps the stream as given and writes no header.
    */
   protected SizedStream(OutputStream stream, int width, int height) {
      super(stream);
      this.width = width;
      this.height = height;
   }

   public final int getWidth() {
      return width;
   }

   public int getHeight() {
      return height;
   }
}
