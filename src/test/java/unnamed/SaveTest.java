/*
 * Drives both save commands the way a user would: it opens a generated document in the editor,
 * opens the command menu with key presses, moves to the wanted row, and walks the folder chooser
 * to c/out/. Then it fills the name form and reads the written GIF files back with ImageIO. Each
 * test starts the phone anew, so c/ begins empty, and c/out is created first so the chooser can
 * enter it.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;

import javax.imageio.ImageReader;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.junit.Test;

/** "Faylni saqlash" and "Kadrlarni saqlash", from the command menu through the folder chooser. */
public class SaveTest {
   private Phone phone;
   private GifEditor editor;

   @Before
   public void openEditor() throws Exception {
      phone = Phone.start();
      phone.waitFor(IconMenu.class);
      Phone.file("c/out").mkdirs();
   }

   private void keys(int... codes) throws Exception {
      phone.keys(editor, codes);
   }

   /** Fires the menu row, picks c/out/ in the chooser, and answers the name form. */
   private Form save(int row) throws Exception {
      keys(-6);
      for (int i = 0; i < row; i++) keys(-2);
      keys(-5);
      FolderChooser chooser = phone.waitFor(FolderChooser.class);
      // A later save can open the chooser already at c/out/, so the walk through the folders is
      // needed only when it is not there yet.
      if (!chooser.getSelectedPath().equals("file:///c/out/")) phone.choose("c/", "out/");
      Phone.press(chooser, "Tanlash");
      return phone.waitFor(Form.class);
   }

   /** The file, once the editor is back after saving. */
   private byte[] read(String path) throws Exception {
      // The file is read only after the editor is shown again, which is when the save has ended.
      phone.waitFor(GifEditor.class);
      return Files.readAllBytes(Phone.file(path).toPath());
   }

   @Test
   public void theFileIsWrittenWithItsLoopOptionsAndOptimizedFramesShowTheSame() throws Exception {
      GifDocument document = Gifs.document(40, 30, 2);
      Frame changed = Gifs.frame(40, 30, 2);
      // The third frame differs from the others only at row 12, column 20.
      changed.pixels[12 * 40 + 20] = 3;
      document.insertFrame(changed, 2);
      editor = phone.edit(document);
      // The composites of the unoptimized bytes are the reference that the saved file must match
      // frame by frame.
      int[][] before = Gifs.composites(toBytes(document), 40, 30);

      Form form = save(3);
      TextField name = (TextField) form.get(0);
      ChoiceGroup options = (ChoiceGroup) form.get(1);
      TextField loop = (TextField) form.get(2);
      assertTrue("a new document plays endlessly", options.isSelected(1));
      options.setSelectedIndex(1, false);
      // MIDP does not notify the listener when a choice is changed from code, so the editor is
      // told here.
      editor.itemStateChanged(options);
      assertEquals("a count is a whole number", TextField.NUMERIC, loop.getConstraints());
      name.setString("anim");
      loop.setString("");
      Phone.press(form, "Ok");
      assertSame("an empty count keeps the form", form, phone.current());
      loop.setString("0");
      Phone.press(form, "Ok");
      assertSame("a count of 0 keeps the form", form, phone.current());
      loop.setString("3");
      // A count of 3 with the first option is expected to come out as a loop count of 3 in the
      // file.
      options.setSelectedIndex(0, true);
      Phone.press(form, "Ok");

      byte[] saved = read("c/out/anim.gif");
      ImageReader reader = Gifs.reader(saved);
      assertEquals(3, Gifs.loop(reader));
      // Only one pixel changed, so the optimized third frame is one pixel wide.
      assertEquals("the unchanged part is cropped away", 1, reader.read(2).getWidth());
      int[][] after = Gifs.composites(saved, 40, 30);
      for (int i = 0; i < 3; i++) assertArrayEquals(before[i], after[i]);

      form = save(3);
      assertEquals("3", ((TextField) form.get(2)).getString());
      options.setSelectedIndex(1, true);
      options.setSelectedIndex(0, false);
      name.setString("endless");
      Phone.press(form, "Ok");
      // A loop count of 0 in the file means the animation repeats forever.
      assertEquals(0, Gifs.loop(Gifs.reader(read("c/out/endless.gif"))));
   }

   private static byte[] toBytes(GifDocument document) throws Exception {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      document.write(out);
      return out.toByteArray();
   }

   @Test
   public void framesAreWrittenOneAFileNumberedWhenSelected() throws Exception {
      editor = phone.edit(Gifs.document(40, 30, 10));
      keys(-4);
      Form form = save(2);
      assertEquals("no loop options", 1, form.size());
      ((TextField) form.get(0)).setString("one");
      Phone.press(form, "Ok");
      ImageReader one = Gifs.reader(read("c/out/one.gif"));
      assertEquals(1, one.getNumImages(true));
      // Frame i of the generated document has a delay of 10*i, as the loop below checks, so a
      // delay of 20 shows the second frame was saved.
      assertEquals("20", Gifs.node(one, 0, "GraphicControlExtension").getAttribute("delayTime"));

      keys(-6, -2, -2, -2, -2, -2, -4, -2, -5);
      form = save(2);
      ((TextField) form.get(0)).setString("f");
      Phone.press(form, "Ok");
      for (int i = 1; i <= 10; i++) {
         // Frame numbers are padded to two digits, giving f_01 up to f_10.
         ImageReader frame = Gifs.reader(read("c/out/f_" + (i < 10 ? "0" : "") + i + ".gif"));
         assertEquals(1, frame.getNumImages(true));
         assertEquals("" + 10 * i, Gifs.node(frame, 0, "GraphicControlExtension").getAttribute("delayTime"));
      }

      form = save(2);
      ((TextField) form.get(0)).setString("g");
      // A folder with the name of the second frame's file makes that one write fail.
      Phone.file("c/out/g_02.gif/x").mkdirs();
      Phone.press(form, "Ok");
      // The save runs on its own threads, so they are joined before the screen and files are
      // checked.
      for (Thread save : Thread.getAllStackTraces().keySet()) {
         if (save instanceof GifSaveThread) save.join();
      }
      // An empty task on the event thread lets any screen change the save queued there take effect
      // first.
      phone.onEventThread(() -> {});
      assertTrue("a failed file is shown, not hidden by the editor", phone.current() instanceof Alert);
      // The write goes on past the failed file, so the last frame is still written.
      assertTrue(Phone.file("c/out/g_10.gif").isFile());
   }
}
