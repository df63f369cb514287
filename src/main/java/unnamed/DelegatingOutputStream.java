/*
 * Wraps another stream and funnels every write through write(int), so a subclass that overrides
 * write(int) sees each byte even from bulk writes. Closing flushes first, ignores a failed flush,
 * then closes the wrapped stream.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

public class DelegatingOutputStream extends OutputStream {
   public OutputStream out;

   public DelegatingOutputStream(OutputStream out) {
      this.out = out;
   }

   public void write(int b) throws IOException {
      out.write(b);
   }

   public void write(byte[] b) throws IOException {
      write(b, 0, b.length);
   }

   public void write(byte[] b, int off, int len) throws IOException {
      // A negative value sets the sign bit of the OR, so one test catches a negative offset, a
      // negative length, a range past the end, and an off + len that overflowed. Example: off 2,
      // len 5, length 6 gives 6 - 7 = -1 and throws.
      if ((off | len | (b.length - (len + off)) | (off + len)) < 0) {
         throw new IndexOutOfBoundsException();
      } else {
         for (int i = 0; i < len; ++i) {
            // Calls this object's write(int), not out.write, so overrides of the single-byte write
            // apply here too.
            write(b[off + i]);
         }
      }
   }

   public void flush() throws IOException {
      out.flush();
   }

   public void close() throws IOException {
      try {
         flush();
      } catch (IOException ignored) {}

      out.close();
   }
}
