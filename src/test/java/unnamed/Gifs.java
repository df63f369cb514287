/*
 * Test helpers on both sides of the GIF round trip. On the JDK side they build indexed
 * BufferedImages, write them into multi-frame GIF bytes through the ImageIO writer, and pull
 * metadata nodes and the loop count from the native tree; composites stacks decoded frames onto
 * one canvas. On the program side, frame and document build Frames from a seed, giving each a
 * palette, a diagonal pattern and delay 10 * seed, the source of the 10, 20, 30 delays the editor
 * tests expect.
 */
package unnamed;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

import org.w3c.dom.Node;

/** GIF pictures made and read with javax.imageio, and documents made with the program's Frame. */
final class Gifs {
   /**
    * Native metadata format name of the JDK GIF plugin, whose tree holds the ImageDescriptor,
    * GraphicControlExtension and ApplicationExtensions elements.
    */
   private static final String FORMAT = "javax_imageio_gif_image_1.0";

   /** An indexed picture in the colours, each pixel taking colour (x + y * seed) % colours. */
   static BufferedImage picture(int width, int height, int[] rgb, int seed) {
      // An 8-bit palette of rgb.length entries with no alpha and no transparent index (-1).
      BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_INDEXED,
         new IndexColorModel(8, rgb.length, rgb, 0, false, -1, 0));
      for (int y = 0; y < height; y++) {
         for (int x = 0; x < width; x++) {
            // Example: with 5 colours and seed 3, pixel (1, 2) takes (1 + 6) % 5 = 2.
            image.getRaster().setSample(x, y, 0, (x + y * seed) % rgb.length);
         }
      }
      return image;
   }

   /** Writes the pictures as one GIF with the delays, interlacing and loop count (-1: none). */
   static byte[] imageio(BufferedImage[] pictures, int[] delays, boolean interlaced, int loop)
         throws IOException {
      // The first writer found for the gif suffix; writing a sequence puts every picture into one
      // file.
      ImageWriter writer = ImageIO.getImageWritersBySuffix("gif").next();
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      ImageOutputStream out = ImageIO.createImageOutputStream(bytes);
      writer.setOutput(out);
      writer.prepareWriteSequence(null);
      for (int i = 0; i < pictures.length; i++) {
         // Each picture's default metadata is fetched as a native tree, edited, and set back
         // before that picture is written.
         ImageWriteParam param = writer.getDefaultWriteParam();
         IIOMetadata metadata = writer.getDefaultImageMetadata(
            new javax.imageio.ImageTypeSpecifier(pictures[i]), param);
         IIOMetadataNode root = (IIOMetadataNode) metadata.getAsTree(FORMAT);
         child(root, "ImageDescriptor").setAttribute("interlaceFlag", interlaced ? "TRUE" : "FALSE");
         child(root, "GraphicControlExtension").setAttribute("delayTime", "" + delays[i]);
         // The loop block goes on the first frame only and is left out for a negative loop. Its
         // user object is sub-block id 1 followed by the count, low byte first: loop 4 gives {1,
         // 4, 0}, loop 300 gives {1, 44, 1}.
         if (i == 0 && loop >= 0) {
            IIOMetadataNode apps = new IIOMetadataNode("ApplicationExtensions");
            IIOMetadataNode app = new IIOMetadataNode("ApplicationExtension");
            app.setAttribute("applicationID", "NETSCAPE");
            app.setAttribute("authenticationCode", "2.0");
            app.setUserObject(new byte[] { 1, (byte) loop, (byte) (loop >> 8) });
            apps.appendChild(app);
            root.appendChild(apps);
         }
         metadata.setFromTree(FORMAT, root);
         writer.writeToSequence(new IIOImage(pictures[i], null, metadata), param);
      }
      // endWriteSequence finishes the file, and closing the ImageOutputStream flushes it into the
      // byte array before it is copied out.
      writer.endWriteSequence();
      out.close();
      return bytes.toByteArray();
   }

   static ImageReader reader(byte[] data) throws IOException {
      // The stream is not marked forward-only, so frames and their metadata can be read in any
      // order and getNumImages(true) may scan the whole file.
      ImageReader reader = ImageIO.getImageReadersBySuffix("gif").next();
      reader.setInput(ImageIO.createImageInputStream(new ByteArrayInputStream(data)));
      return reader;
   }

   /** An element of frame index's metadata, such as "GraphicControlExtension". */
   static IIOMetadataNode node(ImageReader reader, int index, String name) throws IOException {
      // Answers null when the frame's tree has no element of that name.
      return child((IIOMetadataNode) reader.getImageMetadata(index).getAsTree(FORMAT), name);
   }

   /** The NETSCAPE2.0 loop count of the GIF, -1 without one. */
   static int loop(ImageReader reader) throws IOException {
      IIOMetadataNode apps = node(reader, 0, "ApplicationExtensions");
      // With no ApplicationExtensions element the file has no loop block.
      if (apps == null) return -1;
      byte[] data = (byte[]) ((IIOMetadataNode) apps.getFirstChild()).getUserObject();
      // Reads the first ApplicationExtension as the loop block and rebuilds the count from bytes 1
      // and 2, low byte first.
      return (data[1] & 0xFF) | (data[2] & 0xFF) << 8;
   }

   /** The picture shown after each frame, as ARGB, drawing every frame over the ones before. */
   static int[][] composites(byte[] data, int width, int height) throws IOException {
      ImageReader reader = reader(data);
      int[][] shown = new int[reader.getNumImages(true)][];
      // One canvas is kept across frames and never cleared, whatever a frame's disposal, and a
      // copy is stored after each frame, so every entry shows all frames up to it stacked.
      int[] canvas = new int[width * height];
      for (int i = 0; i < shown.length; i++) {
         BufferedImage image = reader.read(i);
         IIOMetadataNode place = node(reader, i, "ImageDescriptor");
         int left = Integer.parseInt(place.getAttribute("imageLeftPosition"));
         int top = Integer.parseInt(place.getAttribute("imageTopPosition"));
         for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
               int argb = image.getRGB(x, y);
               // Pixels with alpha 0 leave the canvas as it was; any other alpha replaces the
               // canvas pixel, offset by the frame's left and top.
               if (argb >>> 24 != 0) canvas[(top + y) * width + left + x] = argb;
            }
         }
         shown[i] = (int[]) canvas.clone();
      }
      return shown;
   }

   /**
    * Searches direct children only, answering the first with the name or null.
    */
   private static IIOMetadataNode child(Node node, String name) {
      for (Node c = node.getFirstChild(); c != null; c = c.getNextSibling()) {
         if (c.getNodeName().equals(name)) return (IIOMetadataNode) c;
      }
      return null;
   }

   /** A frame covering the document in colours of its own: pixel (x, y) takes (x + y * seed) % 4. */
   static Frame frame(int width, int height, int seed) {
      Frame frame = new Frame();
      frame.width = width;
      frame.height = height;
      // Colour 0 depends on the seed; colours 1 to 3 are opaque red, green and blue.
      frame.localColors = new int[] { 0xFF000000 | seed * 40, 0xFFFF0000, 0xFF00FF00, 0xFF0000FF };
      frame.pixels = new byte[width * height];
      for (int p = 0; p < frame.pixels.length; p++) {
         // Example: width 40, seed 2, p = 41 is (1, 1), giving (1 + 2) % 4 = 3.
         frame.pixels[p] = (byte) ((p % width + p / width * seed) % 4);
      }
      // Seed 1 gives delay 10 and seed 7 gives 70.
      frame.delay = 10 * seed;
      return frame;
   }

   /** A document of count frames made by frame(width, height, 1 .. count). */
   static GifDocument document(int width, int height, int count) {
      GifDocument document = new GifDocument(width, height);
      for (int i = 0; i < count; i++) {
         // Frame i takes seed i + 1 and is inserted at index i, so frames stay in seed order.
         document.insertFrame(frame(width, height, i + 1), i);
      }
      return document;
   }
}
