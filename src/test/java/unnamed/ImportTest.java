/*
 * Checks importing pictures as frames: picture files written by ImageIO are put into the phone's
 * file system, picked through the editor's folder chooser and inserted at the cursor, scaled to
 * the 40x30 document. A failed file raises an alert naming it while the others still go in. Also
 * tests PixelDecoder.resizeRgb on an upscaled bottom row and Quantizer keeping 64 close greys
 * apart.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.List;

import org.junit.Test;

/** "Yangi kadr": pictures become frames at the cursor, scaled to the document. */
public class ImportTest {

   /**
    * An 80x60 picture, left half one colour and right half another; scaled to 40x30, column 5 lies
    * in the left half and column 35 in the right.
    */
   private static byte[] picture(String format, int type, int left, int right) throws Exception {
      BufferedImage image = new BufferedImage(80, 60, type);
      for (int y = 0; y < 60; y++) {
         for (int x = 0; x < 80; x++) image.setRGB(x, y, x < 40 ? left : right);
      }
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      ImageIO.write(image, format, out);
      return out.toByteArray();
   }

   /**
    * Compares each of the four 8-bit channels, alpha included, and allows a difference of up to 23
    * levels, room for JPEG loss and resampling.
    */
   private static void assertNear(int expected, int actual) {
      for (int shift = 0; shift < 32; shift += 8) {
         assertTrue(Integer.toHexString(actual), Math.abs((expected >>> shift & 0xFF) - (actual >>> shift & 0xFF)) < 24);
      }
   }

   @Test
   public void picturesBecomeFramesAtTheCursorAndAFailureIsNamed() throws Exception {
      Phone phone = Phone.start();
      phone.waitFor(IconMenu.class);
      GifEditor editor = phone.edit(Gifs.document(40, 30, 2));
      editor.endDelay = 90;
      // The PNG's right half is 0, fully transparent.
      Phone.put("c/pics/a.png", picture("png", BufferedImage.TYPE_INT_ARGB, 0xFFFF0000, 0));
      String jpeg = Phone.put("c/pics/b.jpg", picture("jpeg", BufferedImage.TYPE_INT_RGB, 0xFF00FF00, 0xFF0000FF));
      String broken = Phone.put("c/pics/broken.png", "no picture".getBytes());
      Phone.put("c/pics/notes.txt", "x".getBytes());

      // -6 then -5 fires the command menu's first row, which starts the import; choose then walks
      // into c/ and pics/.
      phone.keys(editor, -6, -5);
      phone.choose("c/", "pics/");
      List chooser = phone.waitFor(FolderChooser.class);
      Phone.waitForItem(chooser, "a.png");
      Phone.waitForItem(chooser, "b.jpg");
      Phone.waitForItem(chooser, "broken.png");
      // broken.png is listed by its name even though its bytes are no picture.
      assertEquals("the pictures and .., not notes.txt", 4, chooser.size());
      Phone.select(chooser, "a.png");
      phone.waitFor(GifEditor.class);
      // The cursor was on frame 0, so the PNG goes in front and takes 10, the delay of the frame
      // it pushed forward.
      Frame png = editor.document.getFrame(0);
      assertEquals(3, editor.document.getFrameCount());
      assertEquals("the delay of the frame pushed forward", 10, png.delay);
      int[] pixels = png.getPixels(40, 30);
      assertNear(0xFFFF0000, pixels[5 * 40 + 5]);
      assertEquals("transparent stays transparent", 0, pixels[5 * 40 + 35]);

      // Two lefts wrap from frame 0 to the end slot, so the next import lands at the end with the
      // end slot's delay of 90.
      phone.keys(editor, -3, -3);
      Field screen = GifEditor.class.getDeclaredField("newFrameAction");
      screen.setAccessible(true);
      ((ImportScreen) screen.get(editor)).onCommand(chooser, List.SELECT_COMMAND, new String[] { broken, jpeg });
      assertEquals("Keyingi rasmni qo'shib bo'lmadi:broken.png", phone.alert());
      phone.waitFor(GifEditor.class);
      assertEquals(4, editor.document.getFrameCount());
      Frame jpg = editor.document.getFrame(3);
      assertEquals("the end slot's delay", 90, jpg.delay);
      assertArrayEquals(new int[] { 40, 30 }, new int[] { jpg.width, jpg.height });
      pixels = jpg.getPixels(40, 30);
      assertNear(0xFF00FF00, pixels[5 * 40 + 5]);
      assertNear(0xFF0000FF, pixels[25 * 40 + 35]);
   }

   @Test
   public void scalingUpKeepsTheBottomRowAndCloseColoursStayApart() {
      int[] rgb = new int[20 * 15];
      for (int i = 0; i < rgb.length; i++) rgb[i] = i < 20 * 14 ? 0xFFFF0000 : 0xFF0000FF;
      // A 20x15 picture whose last row is blue, doubled to 40x30: the bottom row 29 must stay blue
      // instead of taking red from the row above.
      assertEquals(0xFF0000FF, PixelDecoder.resizeRgb(rgb, 20, 15, 4, 40, 30, true)[29 * 40 + 5]);

      int[][] greys = new int[1][64];
      for (int i = 0; i < 64; i++) greys[0][i] = 0xFF000000 | i * 4 * 0x010101;
      // 64 greys, four levels apart, must come back as 64 separate colours when up to 256 are
      // allowed.
      assertEquals("64 greys fit in 256 colours", 64, Quantizer.quantize(greys, 256, false).length);
   }
}
