package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Output stream that records an image size; the buffered constructor writes the format and
 * channel bytes and then width and height as big-endian ints.
 */
public abstract class SizedStream extends DelegatingOutputStream {
   protected int width;
   protected int height;
   private DataOutputStream dataStream;

   private SizedStream(int format, int channels, int width, int height, OutputStream output, int bufferSize)
      throws IOException {
      super(new DataOutputStream(new WriteBuffer(output, bufferSize)));
      dataStream = (DataOutputStream) out;
      this.width = width;
      this.height = height;

      out.write(format);
      out.write(channels);
      dataStream.writeInt(width);
      dataStream.writeInt(height);
   }

   protected SizedStream(int format, int channels, int width, int height, OutputStream output)
      throws IOException {
      // Buffers with 0x40000 bytes, which is 256 KiB.
      this(format, channels, width, height, output, 0x40000);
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
