/*
 * Imports picture files as new frames of the edited GIF. start shows a file chooser limited to the
 * known picture types. A picked file returns through onCommand, which shows the wait screen and
 * runs an ImportThread with the chosen URLs. The static accessors expose the wait screen, error
 * alert, display and editor to other classes of the package. importFile decodes a picture with the
 * platform, resizes it to the document, quantizes it to a local palette and gives the frame to the
 * editor's insertFrame.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

/**
 * The editor's "Yangi kadr": picks picture files and imports each as a frame at the cursor,
 * scaled to the document's size and reduced to at most 256 colours.
 */
public final class ImportScreen implements ActionHandler {

   private final GifEditor editor;
   private final Display display;
   private final StatusScreen waitScreen;
   private final FolderChooser chooser;
   private final Alert errorAlert = new Alert("Xato!", null, null, AlertType.ERROR);

   public ImportScreen(GifEditor editor, Display display, StatusScreen waitScreen) {
      this.editor = editor;
      this.display = display;
      this.waitScreen = waitScreen;
      NamedImageEntry[] types = new NamedImageEntry[ImageFormats.typeNames.length];
      for (int i = 0; i < types.length; i++) {
         // Icons are null, so matching files are listed without an image.
         types[i] = new NamedImageEntry(ImageFormats.typeNames[i], ImageFormats.typeExtensions[i], null);
      }
      chooser = new FolderChooser("Rasm tanlash", FileUtil.getInstance(), this);
      chooser.setFileTypes(types);
      // Must follow setFileTypes: it builds the filter table and removes the folder-pick and
      // new-folder commands, so only files can be chosen.
      chooser.applyFilters();
   }

   public final void start() {
      display.setCurrent(chooser);
   }

   public final void onCommand(Displayable displayable, Command command, String[] files) {
      display.setCurrent(waitScreen);
      new ImportThread(this, files).start();
   }

   public final void onCancel() {
      display.setCurrent(editor);
   }

   static StatusScreen getProgressView(ImportScreen screen) {
      return screen.waitScreen;
   }

   static Alert getErrorAlert(ImportScreen screen) {
      return screen.errorAlert;
   }

   static Display getDisplay(ImportScreen screen) {
      return screen.display;
   }

   static Displayable getNextScreen(ImportScreen screen) {
      return screen.editor;
   }

   /**
    * Reads the picture, scales it to the document and inserts it at the cursor. Pixels that are
    * more than half transparent take index 0, which the quantizer leaves free for them.
    */
   static void importFile(ImportScreen screen, String url) throws IOException {
      Image image;
      InputStream in = FileUtil.openInput(url);
      // The stream is closed in finally, so it closes even when decoding the picture throws.
      try {
         image = Image.createImage(in);
      } finally {
         in.close();
      }
      int width = image.getWidth();
      int height = image.getHeight();
      int[] rgb = new int[width * height];
      image.getRGB(rgb, 0, width, 0, 0, width, height);

      GifDocument document = screen.editor.document;
      int docWidth = document.getWidth();
      int docHeight = document.getHeight();
      rgb = PixelDecoder.resizeRgb(rgb, width, height, 4, docWidth, docHeight, true);

      boolean transparent = false;
      // Stops at the first pixel whose alpha is below 0x80; one such pixel gives the whole frame a
      // transparent index.
      for (int i = 0; i < rgb.length && !transparent; i++) {
         transparent = (rgb[i] >>> 24) < 0x80;
      }
      int[][] matrix = ArrayUtil.toMatrix(rgb, docHeight, docWidth);
      Frame frame = new Frame();
      frame.localColors = Quantizer.quantize(matrix, 256, transparent);
      int[] indices = ArrayUtil.flattenColumns(matrix);
      if (transparent) {
         for (int i = 0; i < indices.length; i++) {
            if ((rgb[i] >>> 24) < 0x80) indices[i] = 0;
         }
         frame.hasTransparency = true;
         frame.transparentIndex = 0;
      }
      // The frame covers the whole document, with left and top left at 0.
      frame.width = docWidth;
      frame.height = docHeight;
      frame.pixels = ArrayUtil.toBytes(indices);
      frame.dirty = true;
      screen.editor.insertFrame(frame);
   }
}
