package unnamed;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.norvovik.elementalgif.ElementalGIF;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.List;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet in MicroEmulator's headless mode, with a private file system, and presses its
 * keys and commands as a user would.
 */
final class Phone {
   /** The JSR-75 roots c/ and e/ live under this folder. */
   static final File ROOTS;

   static {
      // user.home is set once, before any test starts the emulator, so its file system roots lie
      // under target/phone-home.
      File home = new File("target/phone-home").getAbsoluteFile();
      System.setProperty("user.home", home.getPath());
      ROOTS = new File(home, ".microemulator/filesystem");
   }

   final ElementalGIF gif;
   final Display display;

   private Phone() {
      // This reads the MIDlet that Headless.main has just started, so it is only called after
      // that.
      gif = (ElementalGIF) MIDletBridge.getCurrentMIDlet();
      display = Display.getDisplay(gif);
   }

   /** Empties c/ and starts the program. */
   static Phone start() throws IOException {
      // c/ is emptied and made again so each test starts with no files from the last one; e/ is
      // left as it is.
      delete(new File(ROOTS, "c"));
      new File(ROOTS, "c").mkdirs();
      Headless.main(new String[] { "--usesystemclassloader", "--impl",
         "org.microemu.cldc.file.FileSystem", "com.norvovik.elementalgif.ElementalGIF" });
      return new Phone();
   }

   private static void delete(File file) {
      File[] children = file.listFiles();
      // listFiles gives null for a plain file or a missing one. Children go first because a folder
      // that still holds files cannot be deleted.
      for (int i = 0; children != null && i < children.length; i++) {
         delete(children[i]);
      }
      file.delete();
   }

   /** Writes a file under the roots, e.g. "c/anim/a.gif", and answers its URL. */
   static String put(String path, byte[] data) throws IOException {
      File file = new File(ROOTS, path);
      file.getParentFile().mkdirs();
      FileOutputStream out = new FileOutputStream(file);
      out.write(data);
      out.close();
      return "file:///" + path;
   }

   static File file(String path) {
      return new File(ROOTS, path);
   }

   Displayable current() {
      return display.getCurrent();
   }

   /** Waits until a screen of the type is shown. */
   <T> T waitFor(Class<T> type) throws InterruptedException {
      // Polls for up to 200 × 50 ms = 10 s, then fails and names the screen that is shown.
      for (int i = 0; i < 200 && !type.isInstance(current()); i++) {
         Thread.sleep(50);
      }
      assertTrue("expected " + type.getSimpleName() + ", shown: " + current(),
         type.isInstance(current()));
      return type.cast(current());
   }

   /** Runs the work on the event thread, where keys and painting happen; what it throws fails. */
   void onEventThread(Runnable work) throws InterruptedException {
      // The latch and the one-slot array carry completion and any throwable back from the event
      // thread, because the lambda cannot assign a local.
      CountDownLatch done = new CountDownLatch(1);
      Throwable[] thrown = new Throwable[1];
      display.callSerially(() -> {
         try {
            work.run();
         } catch (Throwable t) {
            thrown[0] = t;
         } finally {
            // Counted down even when the work throws, so await never waits out its time because of
            // a failure.
            done.countDown();
         }
      });
      // If the event thread hangs, the test fails after 10 s instead of blocking.
      assertTrue(done.await(10, TimeUnit.SECONDS));
      if (thrown[0] != null) throw new AssertionError(thrown[0]);
   }

   /** Opens the document in the program's editor, as loading a file does. */
   GifEditor edit(GifDocument document) throws Exception {
      GifEditor editor = ElementalGIF.getEditor(gif);
      editor.loadDocument(document, null);
      display.setCurrent(editor);
      return waitFor(GifEditor.class);
   }

   /** Presses the editor's keys one by one. */
   void keys(GifEditor editor, int... codes) throws InterruptedException {
      for (int i = 0; i < codes.length; i++) {
         int code = codes[i];
         // Each key waits for the one before it, so keys arrive in order and the editor has
         // settled when this returns.
         onEventThread(() -> editor.keyPressed(code));
      }
   }

   /** Waits for an alert, dismisses it with its OK and answers its text. */
   String alert() throws Exception {
      Alert alert = waitFor(Alert.class);
      press(alert, "OK");
      return alert.getString();
   }

   /** Waits until the list holds the item, and answers its index. */
   static int waitForItem(List list, String item) throws InterruptedException {
      for (int i = 0; i < 200; i++) {
         for (int j = 0; j < list.size(); j++) {
            if (list.getString(j).equals(item)) return j;
         }
         Thread.sleep(50);
      }
      fail(item + " not listed");
      return -1;
   }

   /** Selects the item of the list, as the fire key does. */
   static void select(List list, String item) throws Exception {
      // setSelectedIndex does not notify the listener in MIDP, so SELECT_COMMAND is sent by hand,
      // as an implicit list does on fire.
      list.setSelectedIndex(waitForItem(list, item), true);
      listener(list).commandAction(List.SELECT_COMMAND, list);
   }

   /** Fires the screen's command with the label. */
   static void press(Displayable screen, String label) throws Exception {
      // MIDP has no public getter for a screen's commands or listener, so these names must match
      // members declared on the emulator's Displayable.
      Method commands = Displayable.class.getDeclaredMethod("getCommands");
      commands.setAccessible(true);
      Vector all = (Vector) commands.invoke(screen);
      for (int i = 0; i < all.size(); i++) {
         Command c = (Command) all.elementAt(i);
         // The first command whose label matches exactly is the one fired.
         if (c.getLabel().equals(label)) {
            listener(screen).commandAction(c, screen);
            return;
         }
      }
      fail("no command " + label + " on " + screen);
   }

   /** Fires the item's default command, as the fire key does on it. */
   static void fire(Item item) throws Exception {
      // Item likewise has no public getter for these, so the field names must match the emulator's
      // Item.
      Field command = Item.class.getDeclaredField("defaultCommand");
      Field listener = Item.class.getDeclaredField("commandListener");
      command.setAccessible(true);
      listener.setAccessible(true);
      ((ItemCommandListener) listener.get(item)).commandAction((Command) command.get(item), item);
   }

   private static CommandListener listener(Displayable screen) throws Exception {
      Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
      listener.setAccessible(true);
      return (CommandListener) listener.invoke(screen);
   }

   /** Walks the chooser shown now through the folders and picks the last name. */
   void choose(String... names) throws Exception {
      // Each name must appear in the list within 10 s; selecting "c/" and then "out/" goes down
      // one folder at a time.
      FolderChooser chooser = waitFor(FolderChooser.class);
      for (int i = 0; i < names.length; i++) {
         select(chooser, names[i]);
      }
   }
}
