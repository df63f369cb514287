/*
 * Drives a GifEditor through a simulated phone with key codes, then checks its state by reading
 * its fields through reflection and by reading the document's frame delays. Each test starts on
 * the main menu and opens a seven-frame 40x30 document whose frame i has delay 10 * (i + 1), so
 * delays() shows which frames moved, changed or vanished. The menu helper opens the command menu
 * with -6, walks down with -2, enters a submenu with -4 and fires with -5; as the assertions show,
 * -1 moves up, -3 moves left, -7 backs out and -8 deletes.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;

import javax.imageio.ImageReader;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.junit.Test;

/** The editor's jobs, on a document of frames whose delays are 10, 20, 30, ... */
public class EditorTest {
   private Phone phone;
   private GifEditor editor;

   /**
    * Runs before each test, so every test gets a freshly started phone and a new editor.
    */
   @Before
   public void openEditor() throws Exception {
      phone = Phone.start();
      phone.waitFor(IconMenu.class);
      editor = phone.edit(Gifs.document(40, 30, 7));
   }

   /**
    * Reads an int field of the editor; value() makes the field accessible first, so fields such as
    * cursor and scrollStart can be read whatever their access.
    */
   private int get(String field) throws Exception {
      return ((Integer) value(field)).intValue();
   }

   private Object value(String field) throws Exception {
      Field f = GifEditor.class.getDeclaredField(field);
      f.setAccessible(true);
      return f.get(editor);
   }

   private void keys(int... codes) throws InterruptedException {
      phone.keys(editor, codes);
   }

   /** Opens the command menu and fires the row, or the row of the row's submenu. */
   private void menu(int row, int... sub) throws InterruptedException {
      // The helper counts on the menu opening with row 0 highlighted, and on a submenu opening on
      // its own first row.
      keys(-6);
      for (int i = 0; i < row; i++) keys(-2);
      if (sub.length > 0) {
         keys(-4);
         for (int i = 0; i < sub[0]; i++) keys(-2);
      }
      keys(-5);
   }

   private int[] delays() {
      // One delay per frame in document order, so a test can compare the whole sequence against
      // one expected array.
      int[] delays = new int[editor.document.getFrameCount()];
      for (int i = 0; i < delays.length; i++) delays[i] = editor.document.getFrame(i).delay;
      return delays;
   }

   private boolean[] selected() throws Exception {
      return (boolean[]) value("selected");
   }

   @Test
   public void arrowsMoveTheCursorWrapAndScrollTheGrid() throws Exception {
      // A 20-frame document, more frames than one page of rows can show, so moving to the end slot
      // has to scroll.
      phone.edit(Gifs.document(40, 30, 20));
      // The grid has three slots per row: down and up move by three, and page is the first slot
      // below the visible rows.
      int page = 3 * get("rowsPerPage");
      assertTrue(page < 20);
      keys(-4);
      assertEquals(1, get("cursor"));
      keys(-3, -3);
      assertEquals("left of the first frame is the end slot", 20, get("cursor"));
      assertTrue(get("scrollStart") > 0);
      keys(-4);
      assertEquals(0, get("cursor"));
      assertEquals(0, get("scrollStart"));
      // With 21 slots (20 frames plus the end slot) and three per row, the last row starts at 18,
      // so up from 0 lands on 18 and down from 18 wraps back to 0.
      keys(-1);
      assertEquals("up from the top row goes to the last row", 18, get("cursor"));
      keys(-2);
      assertEquals("down from the last row goes to the top row", 0, get("cursor"));
      // Each KEY_NUM8 press moves down one row of three, so rowsPerPage presses reach page, and
      // scrollStart advances by one row, three slots.
      for (int i = 0; i < page / 3; i++) keys(Canvas.KEY_NUM8);
      assertEquals(page, get("cursor"));
      assertEquals("the page scrolls by one row", 3, get("scrollStart"));
   }

   @Test
   public void theCommandMenuOpensSubmenusAndBlockedCommandsDoNothing() throws Exception {
      // The command menu object is read from the editor so the test can watch whether it is
      // visible.
      CommandMenu commands = (CommandMenu) value("commandMenu");
      // Row 6, submenu row 2 is the paste entry; with nothing copied, pressing it changes nothing
      // and leaves the menu showing.
      menu(6, 2);
      assertEquals("paste with nothing copied is blocked", 7, editor.document.getFrameCount());
      assertTrue("the menu stays open", commands.isVisible());
      // -3 then -6 closes the menu; the loop polls up to 100 times at 20 ms while the closing
      // animation runs.
      keys(-3, -6);
      for (int i = 0; i < 100 && commands.isVisible(); i++) Thread.sleep(20);
      assertFalse(commands.isVisible());
      // A menu reopened during the closing animation's last repaint gets no animation thread.
      Field animator = CommandMenu.class.getDeclaredField("animator");
      // The animator thread is joined for up to two seconds before the menu is opened again, so
      // the next opening does not fall in the closing animation's last repaint.
      animator.setAccessible(true);
      ((Thread) animator.get(commands)).join(2000);

      keys(-3);
      // The -3 before it moves the cursor left from frame 0, wrapping to the end slot, where row 4
      // is refused.
      menu(4);
      assertEquals("delete on the end slot is blocked", 7, editor.document.getFrameCount());
      // Polls until the menu's state field reads -2, then paints and samples row 4's text colour
      // against row 1's normal colour.
      for (int i = 0; i < 100 && commands.state != -2; i++) Thread.sleep(20);
      assertEquals("and dimmed", XmlLoader.dimmedTextColour, rowColour(commands, 4));
      assertEquals(XmlLoader.textColour, rowColour(commands, 1));
      commands.reset();

      // Row 5, submenu row 1 enters selection mode with every frame selected; handleCommand
      // answering true for the operations command is what the assertion expects here.
      menu(5, 1);
      assertTrue("Tanlash opens its submenu: select all", ((Boolean) value("selectionMode")).booleanValue());
      assertTrue("operations are blocked in selection mode", editor.handleCommand((Command) value("operationsMenu")));
      // In selection mode row 5 fires without a submenu and toggles from all selected to none, so
      // the time form at row 1 finds nothing selected and the editor stays current.
      menu(5);
      menu(1);
      assertSame("the time form is blocked with nothing selected", editor, phone.current());
   }

   @Test
   public void nestedSubmenusOpenWithoutAFilterAndKeepTheFilterTwoLevelsDown() throws Exception {
      // Builds a two-level chain of command groups around one plain command and records whatever
      // the listener receives.
      Command blocked = new Command("b", Command.SCREEN, 0);
      Command[] fired = new Command[1];
      CommandMenu menu = new CommandMenu(editor, editor.height, editor.titleFont);
      menu.setCommandListener((c, d) -> fired[0] = c);
      Command[] nested = { new CommandGroup("a", new Command[] { new CommandGroup("g", new Command[] { blocked }) }) };
      menu.setCommands(nested);
      // Opens the menu, enters both groups with -4 and fires the inner command with -5, always on
      // the event thread.
      Runnable fireTheSecondLevel = () -> { menu.show(); menu.handleKey(-4); menu.handleKey(-4); menu.handleKey(-5); };
      phone.onEventThread(fireTheSecondLevel);
      assertSame("no filter blocks nothing", blocked, fired[0]);

      fired[0] = null;
      menu.reset();
      // A filter answering true for a command blocks it; the same presses must now fire nothing.
      menu.filter = c -> c == blocked;
      menu.setCommands(nested);
      phone.onEventThread(fireTheSecondLevel);
      assertNull("the filter reaches the second level", fired[0]);
      menu.reset();
   }

   /** The colour of the text painted in the menu's row: the theme's text or dimmed text. */
   private int rowColour(CommandMenu commands, int row) throws Exception {
      // Paints the whole editor into an offscreen image on the event thread, then scans one font
      // height of pixel rows.
      Image image = Image.createImage(editor.width, editor.height);
      phone.onEventThread(() -> editor.paint(image.getGraphics()));
      int[] rgb = new int[editor.width * editor.titleFont.getHeight()];
      // Rows are counted up from the menu's bottom edge, one font height each, seven rows in all:
      // row 4 lies three heights above the bottom, and the scan starts one pixel below the row's
      // top.
      int top = commands.bottom - (7 - row) * editor.titleFont.getHeight();
      image.getRGB(rgb, 0, editor.width, 0, top + 1, editor.width, editor.titleFont.getHeight());
      for (int i = 0; i < rgb.length; i++) {
         int colour = rgb[i] & 0xFFFFFF;
         // The first pixel in row-major order that matches either theme colour decides, with alpha
         // masked off; -1 means neither colour appeared.
         if (colour == XmlLoader.textColour || colour == XmlLoader.dimmedTextColour) return colour;
      }
      return -1;
   }

   @Test
   public void delayIsSetForTheCursorFrameTheEndSlotOrTheSelectedFrames() throws Exception {
      // -4 puts the cursor on frame 1, whose delay 20 fills the form's first field.
      keys(-4);
      menu(1);
      Form form = phone.waitFor(Form.class);
      TextField hold = (TextField) form.get(0);
      assertEquals("20", hold.getString());
      // An empty field is refused; 25 then replaces the delay of frame 1 alone.
      hold.setString("");
      Phone.press(form, "Ok");
      assertSame("an empty field keeps the form", form, phone.current());
      hold.setString("25");
      Phone.press(form, "Ok");
      phone.waitFor(GifEditor.class);
      assertArrayEquals(new int[] { 10, 25, 30, 40, 50, 60, 70 }, delays());

      // Two left presses from frame 1 wrap to the end slot, whose form has its own title and
      // writes editor.endDelay instead of a frame's delay.
      keys(-3, -3);
      menu(1);
      assertEquals("Jimlik holati", phone.waitFor(Form.class).getTitle());
      hold.setString("90");
      Phone.press(form, "Ok");
      assertEquals(90, editor.endDelay);

      // -4 wraps from the end slot to frame 0; in selection mode fire, right, right, fire selects
      // frames 0 and 2, and the time form sets both to 5 while frame 1 keeps 25.
      keys(-4);
      menu(5, 0);
      keys(-5, -4, -4, -5);
      menu(1);
      hold.setString("5");
      Phone.press(phone.waitFor(Form.class), "Ok");
      assertArrayEquals(new int[] { 5, 25, 5, 40, 50, 60, 70 }, delays());
   }

   @Test
   public void framesAreSelectedOneByOneAllOrNone() throws Exception {
      // Row 5, submenu row 0 enters selection mode with nothing selected; fire then toggles the
      // frame under the cursor.
      menu(5, 0);
      assertArrayEquals(new boolean[7], selected());
      keys(-4, -5);
      assertTrue(selected()[1]);
      keys(-5);
      assertFalse("fire toggles", selected()[1]);
      // In selection mode row 5 alternates between selecting every frame and selecting none.
      menu(5);
      assertArrayEquals(new boolean[] { true, true, true, true, true, true, true }, selected());
      menu(5);
      assertArrayEquals(new boolean[7], selected());

      // The first -7 only leaves selection mode; the second leaves the editor for the main menu.
      keys(-7);
      assertFalse(((Boolean) value("selectionMode")).booleanValue());
      assertSame("leaving selection mode keeps the editor", editor, phone.current());
      keys(-7);
      phone.waitFor(IconMenu.class);
   }

   @Test
   public void deleteRemovesTheSelectedFramesOrTheCursorFrame() throws Exception {
      // Frames 1 and 3 (delays 20 and 40) are selected and deleted together; the cursor, left on
      // frame 3, ends on index 2, delay 50.
      keys(-4);
      menu(5, 0);
      keys(-5, -4, -4, -5);
      menu(4);
      assertArrayEquals(new int[] { 10, 30, 50, 60, 70 }, delays());
      assertEquals(2, get("cursor"));

      // -7 leaves selection mode; four lefts from 2 go through 1, 0 and the end slot 5 to frame 4
      // (delay 70), which row 4 deletes, leaving the cursor on the end slot.
      keys(-7, -3, -3, -3, -3);
      menu(4);
      assertArrayEquals(new int[] { 10, 30, 50, 60 }, delays());
      assertEquals("the cursor stays in range: the end slot", 4, get("cursor"));
      // -3 moves to frame 3 (delay 60) and -8 deletes it without the menu, the cursor staying on
      // the new end slot 3.
      keys(-3, -8);
      assertArrayEquals(new int[] { 10, 30, 50 }, delays());
      assertEquals(3, get("cursor"));

      // -4 wraps from the end slot to frame 0; select all then delete empties the document.
      keys(-4);
      menu(5, 1);
      menu(4);
      assertEquals(0, editor.document.getFrameCount());
   }

   @Test
   public void aCopiedOrMovedFramePastesWithItsPixels() throws Exception {
      // Copies frame 0, wraps left to the end slot and pastes there, appending a second delay-10
      // frame and moving the cursor to the new end slot 8.
      menu(6, 1);
      keys(-3);
      menu(6, 2);
      assertArrayEquals(new int[] { 10, 20, 30, 40, 50, 60, 70, 10 }, delays());
      assertEquals(8, get("cursor"));

      // Two rights from end slot 8 reach frame 1 (delay 20); submenu row 0 moves it out, and the
      // paste lands at index 3, before delay 50.
      keys(-4, -4);
      menu(6, 0);
      keys(-4, -4);
      menu(6, 2);
      assertArrayEquals(new int[] { 10, 30, 40, 20, 50, 60, 70, 10 }, delays());

      // Writing and rereading with javax.imageio shows that the pasted frame kept frame 0's
      // pixels, not just its delay.
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      editor.document.write(out);
      ImageReader reader = Gifs.reader(out.toByteArray());
      assertEquals(8, reader.getNumImages(true));
      assertEquals(reader.read(0).getRGB(5, 3), reader.read(7).getRGB(5, 3));

      // Select all then delete must take the pasted frames too.
      menu(5, 1);
      menu(4);
      assertEquals("pasted frames are selected too", 0, editor.document.getFrameCount());
   }
}
