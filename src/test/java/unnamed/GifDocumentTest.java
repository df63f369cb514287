/*
 * Checks GifDocument against the JDK's GIF reader and writer both ways: frames the document writes
 * must decode in javax.imageio with the same delays, flags, positions and colours, and GIFs
 * written by javax.imageio must load into the same pixels, delays and loop count. Further tests
 * cover loop-count round trips, truncated or foreign input raising DecodeException, and optimize()
 * keeping a frame whole when it is drawn after one that restores the background.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Random;

import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;

import org.junit.Test;

/** The GIF document against javax.imageio, both ways, and its rules. */
public class GifDocumentTest {

   /**
    * Serialises the whole document into a byte array that the reader helpers can take.
    */
   private static byte[] write(GifDocument document) throws Exception {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      document.write(out);
      return out.toByteArray();
   }

   private static GifDocument load(byte[] data) throws Exception {
      return GifDocument.load(new ByteArrayInputStream(data));
   }

   @Test
   public void writtenFramesReadTheSameInImageIO() throws Exception {
      GifDocument document = Gifs.document(80, 60, 1);
      // A 20x10 frame placed at (5, 4), with colour index 2 transparent and a comment, inserted as
      // the second frame.
      Frame part = Gifs.frame(20, 10, 3);
      part.left = 5;
      part.top = 4;
      part.hasTransparency = true;
      part.transparentIndex = 2;
      part.comment = "salom";
      document.insertFrame(part, 1);
      // noise in 256 colours: the dictionary fills up and starts again
      Frame noise = Gifs.frame(80, 60, 4);
      noise.interlaced = true;
      noise.localColors = new int[256];
      // A fixed seed keeps the noise frame the same on every run.
      Random random = new Random(7);
      for (int i = 0; i < 256; i++) noise.localColors[i] = 0xFF000000 | random.nextInt(0x1000000);
      random.nextBytes(noise.pixels);
      document.insertFrame(noise, 2);

      ImageReader reader = Gifs.reader(write(document));
      assertEquals(3, reader.getNumImages(true));
      // The document written here carries a loop block whose count is 0.
      assertEquals(0, Gifs.loop(reader));
      for (int i = 0; i < 3; i++) {
         Frame frame = document.getFrame(i);
         BufferedImage image = reader.read(i);
         IIOMetadataNode control = Gifs.node(reader, i, "GraphicControlExtension");
         assertEquals("" + frame.delay, control.getAttribute("delayTime"));
         assertEquals(frame.hasTransparency ? "TRUE" : "FALSE", control.getAttribute("transparentColorFlag"));
         assertEquals(frame.interlaced ? "TRUE" : "FALSE",
            Gifs.node(reader, i, "ImageDescriptor").getAttribute("interlaceFlag"));
         assertEquals("" + frame.left, Gifs.node(reader, i, "ImageDescriptor").getAttribute("imageLeftPosition"));
         // Each index is looked up in the frame's own palette; for a transparent index only a zero
         // alpha is checked.
         for (int p = 0; p < frame.pixels.length; p++) {
            int index = frame.pixels[p] & 0xFF;
            int argb = image.getRGB(p % frame.width, p / frame.width);
            if (frame.hasTransparency && index == frame.transparentIndex) {
               assertEquals(0, argb >>> 24);
            } else {
               assertEquals("frame " + i + " pixel " + p, frame.localColors[index], argb);
            }
         }
      }
   }

   @Test
   public void imageioFramesLoadTheSame() throws Exception {
      // Two 33x21 indexed pictures with seeds 1 and 3, written interlaced with delays 5 and 7 and
      // loop count 4.
      int[] colours = { 0x102030, 0xFFEE00, 0x00AA55, 0xFFFFFF, 0x000000 };
      BufferedImage[] pictures = { Gifs.picture(33, 21, colours, 1), Gifs.picture(33, 21, colours, 3) };
      GifDocument document = load(Gifs.imageio(pictures, new int[] { 5, 7 }, true, 4));

      assertEquals(33, document.getWidth());
      assertEquals(2, document.getFrameCount());
      assertEquals(4, document.getLoopCount());
      for (int i = 0; i < 2; i++) {
         Frame frame = document.getFrame(i);
         assertTrue(frame.interlaced);
         assertEquals(i == 0 ? 5 : 7, frame.delay);
         // getPixels(33, 21) gives one ARGB int per pixel of the document, compared with the
         // source picture at the same x and y.
         int[] shown = frame.getPixels(33, 21);
         for (int p = 0; p < shown.length; p++) {
            assertEquals("frame " + i + " pixel " + p, pictures[i].getRGB(p % 33, p / 33), shown[p]);
         }
      }
   }

   @Test
   public void aFileWithoutLoopCountPlaysOnceAndIsWrittenSo() throws Exception {
      // Without a loop block the loaded document reports a count of 1, writing it back emits no
      // block (loop() answers -1), and a count of 0 survives a round trip.
      int[] colours = { 0xFF0000, 0x0000FF };
      GifDocument document = load(Gifs.imageio(new BufferedImage[] { Gifs.picture(4, 4, colours, 1) },
         new int[] { 0 }, false, -1));
      assertEquals(1, document.getLoopCount());
      assertEquals(-1, Gifs.loop(Gifs.reader(write(document))));
      document.setLoopCount(0);
      assertEquals(0, load(write(document)).getLoopCount());
   }

   @Test
   public void aCutShortOrForeignStreamThrowsDecodeException() throws Exception {
      // Cut points run from an empty stream through parts of the header to three bytes short of
      // the end; each prefix must raise DecodeException rather than load or throw anything else.
      byte[] data = write(Gifs.document(30, 20, 2));
      int[] ends = { 0, 4, 11, 30, data.length / 2, data.length - 3 };
      for (int i = 0; i < ends.length; i++) {
         assertDecodeException(Arrays.copyOf(data, ends[i]));
      }
      // A short stream in a foreign format, turned into bytes one char per byte through
      // ISO-8859-1, must be refused as well.
      assertDecodeException("\u0089PNG\r\n\u001a\n0000000000000".getBytes("ISO-8859-1"));
   }

   private static void assertDecodeException(byte[] data) throws Exception {
      // fail() throws an AssertionError, which the catch of DecodeException does not swallow.
      try {
         load(data);
         fail("loaded " + data.length + " bytes");
      } catch (DecodeException expected) {
         // the editor's alert
      }
   }

   @Test
   public void optimizeLeavesFramesAfterARestoredBackgroundWhole() throws Exception {
      // Four identical 40x30 frames; frame 2 gets disposal 2.
      GifDocument document = new GifDocument(40, 30);
      for (int i = 0; i < 4; i++) document.insertFrame(Gifs.frame(40, 30, 1), i);
      document.getFrame(2).disposal = 2;
      document.optimize();
      // Frame 1 repeats frame 0 exactly, so optimize trims it to one pixel and marks it dirty,
      // while frame 3 must keep all 40x30 pixels.
      assertEquals("nothing changes: one pixel is kept", 1, document.getFrame(1).width * document.getFrame(1).height);
      assertTrue(document.getFrame(1).dirty);
      assertEquals("drawn over a cleared background", 40 * 30, document.getFrame(3).width * document.getFrame(3).height);
      // After reset, frame 1 no longer reports dirty.
      document.reset();
      assertTrue(!document.getFrame(1).dirty);
   }
}
