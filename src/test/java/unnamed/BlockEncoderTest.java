package unnamed;

import static org.junit.Assert.assertArrayEquals;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.junit.Test;

/** The block encoder that resized component files are written through. */
public class BlockEncoderTest {

   /** Encodes the rows and answers the output blocks, after the 15 header bytes. */
   private static byte[] encode(int width, int height, int horizontally, int wide, int high, byte[] rows) throws Exception {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      BlockEncoder encoder = new BlockEncoder(1, width, height, horizontally, 1, wide, high, out);
      encoder.write(rows, 0, rows.length);
      encoder.close();
      byte[] all = out.toByteArray();
      // The first 15 bytes are the header; blocks of 64 samples follow.
      byte[] blocks = new byte[all.length - 15];
      System.arraycopy(all, 15, blocks, 0, blocks.length);
      return blocks;
   }

   @Test
   public void eachSampleIsTheMeanOfItsOwnPixels() throws Exception {
      // Each sample is the mean of two columns, so every row of the first block is 0, 2, ... 14.
      byte[] rows = new byte[32 * 8];
      for (int i = 0; i < rows.length; i++) rows[i] = (byte) (i % 32);
      byte[] second = new byte[8];
      // Offset 8 skips the first row of the first block: 32 columns halved give 16 samples, two
      // blocks across.
      System.arraycopy(encode(32, 8, 2, 2, 1, rows), 8, second, 0, 8);
      // Columns 2 and 3 hold 2 and 3; their mean 2.5 is stored as 2, so means round down.
      assertArrayEquals(new byte[] { 0, 2, 4, 6, 8, 10, 12, 14 }, second);
   }

   @Test
   public void rowsPastTheImageRepeatItsLastRow() throws Exception {
      // 19 rows: a full unit of 16 rows of 1, then 3 rows of 9; each sample averages two rows.
      byte[] rows = new byte[8 * 19];
      for (int i = 0; i < rows.length; i++) rows[i] = (byte) (i < 8 * 16 ? 1 : 9);
      byte[] last = new byte[64];
      // Offset 64 skips the first block. With two rows per sample, the second block needs rows 16
      // to 31; rows 16 to 18 are 9 and the rest repeat row 18.
      System.arraycopy(encode(8, 19, 1, 1, 2, rows), 64, last, 0, 64);
      byte[] nines = new byte[64];
      Arrays.fill(nines, (byte) 9);
      assertArrayEquals(nines, last);
   }
}
