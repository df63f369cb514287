/*
 * Edits a loaded GIF on a canvas. Frame thumbnails sit in a grid three cells wide. A cursor moves
 * over them with the keys, and a slide-up CommandMenu runs commands: new frame, delay, save,
 * delete, selection, and move, copy and paste. The thumbnail list `frames` and the `selected`
 * flags line up index for index with the document's frames. The cursor may also rest one past the
 * last frame, in an end slot whose delay is endDelay. Saving runs from folderChooser to onCommand,
 * then saveForm, then commandAction, which starts a GifSaveThread. writeFiles writes the cursor
 * frame, or each selected frame, as a separate GIF. loadDocument must run before any command,
 * because it sets document, frames and selected.
 */
package unnamed;

import com.norvovik.elementalgif.ElementalGIF;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;

public final class GifEditor extends FormBase implements
   ActionHandler, CommandHandler, CommandListener, ItemStateListener {

   /**
    * Used only to close the editor from the right soft key.
    */
   private ElementalGIF app;
   /**
    * First screen of a save; onCommand copies its selected path into folderPath.
    */
   private FolderChooser folderChooser;
   /**
    * Holds the chosen folder at first. commandAction then appends the typed file name, and
    * writeFiles appends the numeric suffix and ".gif" to build the path it opens. Cancelling the
    * save form sets it to null.
    */
   String folderPath;

   /**
    * Used only to build the names shown on the wait screen while writing.
    */
   String fileName;

   private Form saveForm;
   private TextField fileNameField;
   /**
    * Option index 1 means endless looping: when it is checked, the loop count saved is 0 and
    * loopField is locked.
    */
   ChoiceGroup optionsGroup;
   private TextField loopField;
   /**
    * True only when the save came from saveFileCommand, so the loop options are on the form and
    * commandAction should read them.
    */
   boolean optionsVisible;
   private Command okCommand;
   private Command cancelCommand;

   private TextField holdField;
   private Form timeForm;
   private ImportScreen newFrameAction;
   StatusScreen waitScreen;

   GifDocument document;

   /**Delay for the position after the last frame; also given to frames inserted there.*/
   public int endDelay;

   /**
    * Null until the first copy or move; handleCommand blocks paste while it is null.
    */
   private Frame copiedFrame;
   /**
    * Thumbnail taken at copy time, inserted again on paste along with copiedFrame.
    */
   private Thumbnail copiedThumb;

   /**
    * One flag per document frame, same order. It is rebuilt at the new length after each insert,
    * delete and paste, so its length tracks getFrameCount().
    */
   private boolean[] selected;
   private boolean selectionMode;
   /**
    * Kept in step with selected so handleCommand can block save-frames, time and delete without
    * scanning the array.
    */
   private boolean nothingSelected;

   /**
    * Thumbnail per document frame, same order; its size is the frame count and the end slot's
    * index.
    */
   private Vector frames;

   /**
    * A quarter of the screen width. With leftMargin a quarter of that, the three cells fit across:
    * on a 240-pixel screen frameWidth is 60, leftMargin 15, and cells start at x 15, 90 and 165.
    */
   private int frameWidth;
   private int thumbHeight;
   private int leftMargin;
   private int rowGap;
   private int rowsPerPage;
   /**
    * scrollStart is the first visible index and scrollEnd the index one past the page. After
    * loadDocument both stay multiples of 3, 3 * rowsPerPage apart, because every assignment keeps
    * that.
    */
   private int scrollStart;
   private int scrollEnd;
   /**
    * Ranges from 0 to frames.size(); the top value is the end slot, which has no thumbnail and no
    * selection flag.
    */
   private int cursor;
   /**
    * Height left for the grid below the title line and above the bottom bar.
    */
   private int gridHeight;
   private int bottomBarHeight = titleFont.getHeight();
   private Image downArrowImage;
   private Image upArrowImage;

   private Command newFrameCommand;
   private Command timeCommand;
   private Command saveFramesCommand;
   private Command saveFileCommand;
   private Command deleteCommand;
   private Command moveCommand;
   private Command copyCommand;
   private Command pasteCommand;

   private Command operationsMenu;

   private Command selectOneCommand;
   private Command selectAllCommand;
   private Command deselectAllCommand;

   private CommandGroup selectMenu;
   private Command[] commands;
   /**
    * Index of selectMenu in commands, 7 - 2 = 5. Entering selection mode swaps this slot to
    * selectAllCommand or deselectAllCommand, and leaving selection mode puts selectMenu back.
    */
   private final int menuSlot;
   private CommandMenu commandMenu;

   /**
    * Builds the commands and the time and save forms, sizes the grid from the screen width, and
    * wires this editor as listener and command filter of the menu, the forms and the folder
    * chooser.
    */
   public GifEditor(ElementalGIF app, Display display) {
      super("Taxrirlash", display);
      newFrameCommand = new Command("Yangi kadr", Command.SCREEN, 0);
      timeCommand = new Command("Vaqti", Command.ITEM, /*priority*/0);
      saveFramesCommand = new Command("Kadrlarni saqlash", Command.ITEM, 0);
      saveFileCommand = new Command("Faylni saqlash", Command.SCREEN, 0);
      deleteCommand = new Command("O'chirish", Command.ITEM, 0);
      moveCommand = new Command("Ko'chirish", Command.ITEM, /*priority*/0);
      copyCommand = new Command("Nusxa olish", Command.ITEM, /*priority*/0);
      pasteCommand = new Command("Shu yerga", Command.ITEM, /*priority*/0);
      operationsMenu = new CommandGroup("Operatsiya", new Command[] {
         moveCommand, copyCommand, pasteCommand });

      selectOneCommand = new Command("Bir, ikkita ", Command.ITEM, 0);
      selectAllCommand = new Command("Hammasini tanlash", Command.ITEM, 0);
      deselectAllCommand = new Command("Hammasini bekor qilish", Command.ITEM, 0);
      selectMenu = new CommandGroup("Tanlash", new Command[] {
         selectOneCommand, selectAllCommand });
      commands = new Command[] {
         newFrameCommand, timeCommand, saveFramesCommand, saveFileCommand,
         deleteCommand, selectMenu, operationsMenu };

      // Must follow the array, since it derives the slot from its length.
      menuSlot = commands.length - 2;
      this.app = app;
      okCommand = new Command("Ok", Command.OK, 1);
      cancelCommand = new Command("Bekor qilish", Command.CANCEL, 2);
      holdField = new TextField("Ushlab turish (1/100 sek.):", null, 5, TextField.NUMERIC);
      timeForm = new Form("Vaqti", new Item[] { holdField });
      timeForm.addCommand(okCommand);
      timeForm.addCommand(cancelCommand);
      timeForm.setCommandListener(this);

      saveForm = new Form("Saqlash");
      fileNameField = new TextField("Fayl nomi", null, 32, TextField.NON_PREDICTIVE);
      optionsGroup = new ChoiceGroup("Sozlamalar", Choice.MULTIPLE,
         new String[] { "Ma'lum marotaba", "To'xtovsiz animatsiya\n" }, null);
      loopField = new TextField("Namoyish aylanmasi\n", null, 2, TextField.NUMERIC);
      // Only the name field is added now; performCommand appends and removes the loop options for
      // each save.
      saveForm.append(fileNameField);
      saveForm.addCommand(okCommand);
      saveForm.addCommand(cancelCommand);
      saveForm.setCommandListener(this);
      saveForm.setItemStateListener(this);

      // The grid depends only on the screen, so it is sized once here, while thumbHeight waits for
      // a document's aspect ratio.
      frameWidth = getWidth() / 4;
      leftMargin = frameWidth / 4;
      gridHeight = height - (lineHeight + bottomBarHeight);

      try {
         downArrowImage = Image.createImage("/res/downArrow.png");
         upArrowImage = Image.createImage("/res/upArrow.png");
      } catch (IOException e) {
         e.printStackTrace();
      }

      waitScreen = new StatusScreen("Kuting", display);
      newFrameAction = new ImportScreen(this, display, waitScreen);
      folderChooser = new FolderChooser("Papka tanlash", FileUtil.getInstance(), this, (byte) 0);
      folderChooser.open(display);
      commandMenu = new CommandMenu(this, height - lineHeight - 1, titleFont);
      commandMenu.canvas = this;
      commandMenu.setCommandListener(this);
      commandMenu.filter = this;
      commandMenu.setCommands(commands);
      commandMenu.slideStep = 4;
   }

   /**
    * Loads relevant information and generates thumbnails for the
    * provided loaded document.
    */
   public final void loadDocument(GifDocument document, StatusScreen status) {
      if (status != null) {
         status.setHeader("Qaytadan ishlash");
         status.setDetail("GIF ochilmoqda...");
      }

      this.document = document;
      this.document.reset();
      endDelay = 0;

      // Example: a 100x50 GIF with frameWidth 60 gives ratio 0.5 and thumbHeight 30. With
      // gridHeight 260 that is 8 rows, but the gap (260 - 240) / 8 = 2 is under 5, so it drops to
      // 7 rows with a gap of (260 - 210) / 7 = 7.
      double ratio = (double) document.getHeight() / (double) document.getWidth();
      thumbHeight = (int) (frameWidth * ratio);
      rowsPerPage = gridHeight / thumbHeight;
      // An exact fit leaves no room for a gap, so one row is dropped.
      if (gridHeight % thumbHeight == 0)--rowsPerPage;
      computeRowGap();
      if (rowGap < 5) {
         --rowsPerPage;
         computeRowGap();
      }

      if (status != null) {
         status.setDetail("Minyatur yaratish");
      }

      // The old cursor and scroll may lie past the new document's frames.
      cursor = 0;
      scrollToTop();

      frames = new Vector();

      int frameCount = document.getFrameCount();
      for (int i = 0; i < frameCount; i++) {
         if (status != null) {
            status.setHeader(new StringBuffer("Kadrlar soni ")
               .append(i + 1).append("/").append(frameCount).toString());
         }
         frames.addElement(new Thumbnail(document, i, frameWidth, thumbHeight));
      }

      selected = new boolean[frameCount];
      selectionMode = false;
      nothingSelected = true;
   }

   /**
    * Inserts at the cursor, so the new frame goes before the frame under the cursor, or last from
    * the end slot. The cursor then moves past it, so repeated inserts keep their order.
    */
   public final void insertFrame(Frame frame) {
      document.insertFrame(frame, cursor);

      // After insertion the frame formerly at the cursor sits at cursor + 1, and the new frame
      // copies its delay. Example: A(10), B(20) with cursor 1 becomes A, new(20), B, and the
      // cursor moves to 2, still on B. From the end slot the new frame takes endDelay.
      frame.delay = cursor + 1 < document.getFrameCount() ?
         document.getFrame(cursor + 1).delay : endDelay;

      Thumbnail thumb = new Thumbnail(frame, document.getWidth(), document.getHeight(), frameWidth, thumbHeight);
      frames.insertElementAt(thumb, cursor);
      boolean[] newSelected = new boolean[document.getFrameCount()];

      // Shifts the old flags around the new index and leaves the new frame unselected; outside
      // selection mode every flag stays false.
      if (selectionMode) {
         System.arraycopy(selected, 0, newSelected, 0, cursor);
         System.arraycopy(selected, cursor, newSelected, cursor + 1, selected.length - cursor);
      }

      selected = newSelected;
      ++cursor;
      scrollDown();
   }

   /**
    * Writes the cursor frame, or each selected frame, as a GIF of its own. File i of several gets
    * a zero-padded "_i" suffix. After a failure it shows an error alert and carries on with the
    * rest of the queue.
    */
   final void writeFiles() {
      FrameQueue queue = new FrameQueue();

      if (selectionMode) {
         for (int i = 0; i < selected.length; ++i) {
            if (!selected[i]) continue;
            queue.addElement(new GifDocument(document, i));
         }
      } else {
         queue.addElement(new GifDocument(document, cursor));
      }

      display.setCurrent(waitScreen);
      waitScreen.setDetail("Saqlash");
      String suffix;

      boolean multiple = queue.size() > 1;
      // Example: 12 files give 2 digits, so file 3 becomes "_03" and file 12 becomes "_12".
      int digits = digitCount(queue.size());
      int count = 1;
      String displayedName;
      String actualName;
      OutputStream out = null;
      GifDocument queuedDocument;
      boolean failed = false;

      while (!queue.isQueueEmpty()) {
         if (multiple) {
            suffix = new StringBuffer("_")
               .append(zeroPad(count, digits)).append(count).toString();
         } else {
            suffix = "";
         }

         displayedName = new StringBuffer().append(fileName).append(suffix).append(".gif").toString();
         // folderPath already ends with the file name, appended in commandAction.
         actualName = new StringBuffer().append(folderPath).append(suffix).append(".gif").toString();
         waitScreen.setHeader(new StringBuffer("Tozalash").append(displayedName).toString());
         // Cleared each round so the finally block never closes the previous file's stream a
         // second time.
         out = null;

         try {
            queuedDocument = (GifDocument) queue.pop();
            out = FileUtil.openOutput(actualName);
            queuedDocument.write(out);
         } catch (IOException e) {
            e.printStackTrace();
            failed = true;
            ElementalGIF.internalErrorAlert.showError(e);
            display.setCurrent(ElementalGIF.internalErrorAlert, this);
         } finally {
            try {
               if (out != null) {
                  out.close();
               }
            } catch (IOException e) {
               e.printStackTrace();
            }
         }

         ++count;
      }

      // After a failure the error alert stays up; it leads back to the editor itself.
      if (!failed) display.setCurrent(this);
   }

   /**
    * Computes the vertical space between each row of thumbnails
    * depending on height of the screen area reserved for thumbnails
    * and the number of rows per page.
    */
   private void computeRowGap() {
      // Spreads the height the rows leave over rowsPerPage gaps, rounding down.
      rowGap = (gridHeight - rowsPerPage * thumbHeight) / rowsPerPage;
   }

   /**Computes how many digits are in a positive integer number.*/
   private static int digitCount(int number) {
      // Counts the powers of ten at or below number. Example: 100 passes 10 and 100, so count is
      // 3. Anything under 10, including 0, gives 1.
      int power = 10;
      int count = 1;

      while (number >= power) {
         power *= 10;
         ++count;
      }
      return count;
   }

   /**Returns the zeros that pad a positive integer to the given number of digits.*/
   private static String zeroPad(int number, int digits) {
      // Example: zeroPad(3, 2) gives "0". writeFiles never asks for more digits than the queue
      // size has, so len is not negative there.
      int len = digits - digitCount(number);
      StringBuffer buffer = new StringBuffer(len);
      for (int i = 0; i < len; ++i) {
         buffer.append('0');
      }
      return buffer.toString();
   }

   /**
    * Carries out a menu or key command. Callers check handleCommand first where needed; this
    * method itself only guards against null.
    */
   private void performCommand(Command command) {
      if (command == null) return;

      if (command == newFrameCommand) {
         newFrameAction.start();
      } else if (command == saveFileCommand || command == saveFramesCommand) {
         if (command == saveFileCommand) {
            // The form holds just the name field until the options are added the first time.
            if (saveForm.size() == 1) {
               saveForm.append(optionsGroup);
               saveForm.append(loopField);
            }

            // A loop count of zero or less is shown as endless looping, with the count field
            // locked at 0.
            if (document.getLoopCount() <= 0) {
               optionsGroup.setSelectedIndex(1, true);
               loopField.setString("0");
               loopField.setConstraints(TextField.UNEDITABLE);
            } else {
               optionsGroup.setSelectedIndex(1, false);
               loopField.setString(String.valueOf(document.getLoopCount()));
               loopField.setConstraints(TextField.NUMERIC);
            }

            optionsVisible = true;
         } else {
            // Save-frames strips the loop options so only the name field remains.
            while (saveForm.size() > 1) {
               saveForm.delete(saveForm.size() - 1);
            }

            optionsVisible = false;
         }

         display.setCurrent(folderChooser);
      } else if (command == deleteCommand) {
         // The frame count before any deletion.
         int newLen = document.getFrameCount();
         /*outside selection mode the cursor has to be on a frame*/
         if (!selectionMode && cursor >= newLen) return;
         int deleted;
         int updateCursor;

         if (selectionMode) {
            deleted = updateCursor = 0;

            // Each removal shifts later frames left by one, so old index i is now at i - deleted.
            // Example: with 1 and 3 selected, frame 1 goes first, then old frame 3 is removed at
            // index 2. updateCursor counts the deletions before the cursor, so the cursor stays on
            // the same frame.
            for (int i = 0; i < selected.length; ++i) {
               if (!selected[i]) continue;
               int diff = i - deleted;
               document.removeFrame(diff);
               frames.removeElementAt(diff);
               ++deleted;
               if (i < cursor) ++updateCursor;
            }

            if (deleted > 0) {
               selected = new boolean[document.getFrameCount()];
               nothingSelected = true;
               cursor -= updateCursor;
               // If the page runs past the shortened list, it is re-anchored at the end.
               if (scrollEnd >= frames.size()) {
                  scrollToEnd();
               }
            }
         } else {
            document.removeFrame(cursor);
            frames.removeElementAt(cursor);
            // The cursor keeps its index, landing on the next frame or the end slot.
            selected = new boolean[document.getFrameCount()];
         }

         if (cursor > newLen) {
            cursor = newLen;
         }

         repaint();
      } else if (command == moveCommand || command == copyCommand) {
         if (selectionMode) return;
         Frame source = document.getFrame(cursor);
         // Fields are copied one by one; localColors, comment and pixels refer to the same objects
         // as the source.
         Frame clone = new Frame();
         clone.left = source.left;
         clone.top = source.top;
         clone.width = source.width;
         clone.height = source.height;
         clone.localColors = source.localColors;
         clone.interlaced = source.interlaced;
         clone.sorted = source.sorted;
         clone.dirty = false;
         clone.disposal = source.disposal;
         clone.transparentIndex = source.transparentIndex;
         clone.userInput = source.userInput;
         clone.delay = source.delay;
         clone.flags = source.flags;
         clone.paletteSize = source.paletteSize;
         clone.hasTransparency = source.hasTransparency;
         clone.comment = source.comment;
         clone.pixels = source.pixels;
         copiedFrame = clone;
         // The thumbnail object is shared as well, since it shows the same pixels.
         copiedThumb = (Thumbnail) frames.elementAt(cursor);

         if (command == moveCommand) {
            // Move is copy then delete; selection mode was refused above, so the delete removes
            // the cursor frame.
            performCommand(deleteCommand);
         }
      } else if (command == pasteCommand) {
         if (copiedFrame == null) return;
         // Pasting the same copy twice puts the same Frame object in the document twice. Paste is
         // blocked in selection mode, so the resized selection is all false.
         document.insertFrame(copiedFrame, cursor);
         frames.insertElementAt(copiedThumb, cursor);
         selected = new boolean[document.getFrameCount()];
         // Advances the cursor past the pasted frame, as insertFrame does.
         ++cursor;
         scrollDown();
         repaint();
      } else if (command == timeCommand) {
         // On the end slot the form edits endDelay under a different title.
         if (cursor < document.getFrameCount()) {
            timeForm.setTitle("Vaqti");
            holdField.setString(String.valueOf(document.getFrame(cursor).delay));
         } else {
            timeForm.setTitle("Jimlik holati");
            holdField.setString(String.valueOf(endDelay));
         }

         display.setCurrent(timeForm);
      } else if (command == selectOneCommand || command == selectAllCommand) {
         // Select-all marks every frame and offers deselect-all in the menu slot; select-one
         // clears them and offers select-all.
         selectionMode = true;
         if (command == selectAllCommand) {
            setAllSelected(true);
            commandMenu.setCommandAt(deselectAllCommand, menuSlot);
         } else {
            setAllSelected(false);
            commandMenu.setCommandAt(selectAllCommand, menuSlot);
         }

         repaint();
      } else if (command == deselectAllCommand) {
         setAllSelected(false);
         commandMenu.setCommandAt(selectAllCommand, menuSlot);
         repaint();
      }
   }

   /**
    * Checking endless looping locks the loop count field; unchecking makes it editable again.
    */
   public final void itemStateChanged(Item item) {
      if (item == optionsGroup) {
         if (optionsGroup.isSelected(1)) {
            loopField.setConstraints(TextField.UNEDITABLE);
         } else {
            loopField.setConstraints(TextField.NUMERIC);
         }
      }
   }

   public final void commandAction(Command command, Displayable displayable) {
      if (displayable == this) {
         // Closes the slide-up menu before the command runs, so any screen it opens is not
         // covered.
         commandMenu.reset();
         performCommand(command);
      }

      if (displayable == timeForm) {
         if (command == okCommand) {
            String text;
            // Empty input leaves the time form showing; the numeric constraint limits the text to
            // digits.
            if ((text = holdField.getString()).length() == 0) return;
            int delay = Integer.parseInt(text);

            // In selection mode the delay goes to each selected frame; the end slot is set only
            // outside selection mode.
            if (selectionMode) {
               for (int i = 0; i < selected.length; ++i) {
                  if (!selected[i]) continue;
                  document.getFrame(i).delay = delay;
               }
            } else if (cursor == document.getFrameCount()) {
               endDelay = delay;
            } else {
               document.getFrame(cursor).delay = delay;
            }

            display.setCurrent(this);
         } else if (command == cancelCommand) {
            display.setCurrent(this);
         }
      } else if (displayable == saveForm) {
         if (command == okCommand) {
            if (optionsVisible) {
               if (optionsGroup.isSelected(1)) {
                  document.setLoopCount(0);
               } else {
                  String text;
                  // Without endless looping a positive count is required; otherwise the form stays
                  // up.
                  if ((text = loopField.getString()).length() == 0 ||
                     Integer.parseInt(text) <= 0) return;
                  document.setLoopCount(Integer.parseInt(text));
               }
            }

            String text;
            if ((text = fileNameField.getString()).length() == 0) return;
            fileName = text;
            // folderPath becomes the full path minus the extension; writeFiles adds suffix and
            // ".gif".
            folderPath = new StringBuffer().append(folderPath).append(fileName).toString();
            (new GifSaveThread(this, this)).start();
         } else {
            // Any command other than OK on the save form drops the chosen folder and returns to
            // the editor.
            folderPath = null;
            display.setCurrent(this);
         }
      }
   }

   /**Sets the selection flag for all frames at once.*/
   private void setAllSelected(boolean flag) {
      for (int i = 0; i < selected.length; ++i) {
         selected[i] = flag;
      }

      nothingSelected = !flag;
   }

   /**
    * Draws the visible page of thumbnails from scrollStart, then the selection and cursor frames,
    * the scroll arrows, the bottom bar, and finally the menu on top.
    */
   protected final void paint(Graphics g) {
      super.paint(g);

      if (frames == null) return;
      // Here len is the cell count; the loop header turns it into the last index and runs one step
      // past the thumbnails, so the end slot can show the cursor. Example: 10 frames with 3 rows
      // give len 9, leaving frame 9 off the page, so the down arrow is drawn. With 8 frames len is
      // 8, cell 8 is the end slot, and no arrow appears.
      int i, len = Math.min(frames.size() - scrollStart, 3 * rowsPerPage),
         x, startX = leftMargin, y = lineHeight;
      Thumbnail thumb;

      for (i = scrollStart, len = i + len, x = startX; i <= len; ++i) {
         if (i != len) {
            g.setColor(XmlLoader.getTextColour());
            thumb = (Thumbnail) frames.elementAt(i);
            g.setColor(XmlLoader.getDimmedTextColour());
            g.drawRect(x - 1, y - 1, thumb.width + 1, thumb.height + 1);
            g.drawRGB(thumb.pixels, 0, thumb.width, x, y, thumb.width,
               thumb.height, true);

            // The bounds check covers the end slot.
            if (i < selected.length && selected[i]) {
               g.setColor(XmlLoader.getTextColour());
               // Two rectangles just outside the border mark a selected frame.
               g.drawRect(x - 2, y - 2, frameWidth + 3, thumbHeight + 3);
               g.drawRect(x - 3, y - 3, frameWidth + 5, thumbHeight + 5);
            }
         }

         // The cursor is drawn on the end slot too, where no thumbnail exists.
         if (i == cursor) {
            g.setColor(XmlLoader.getHeaderColour());
            g.drawRect(x - 1, y - 1, frameWidth + 1, thumbHeight + 1);
            g.drawRect(x - 2, y - 2, frameWidth + 3, thumbHeight + 3);
         }

         x += frameWidth + leftMargin;

         // start a new row after every third cell
         if ((i + 1) % 3 == 0) {
            x = startX;
            y += thumbHeight + rowGap;
         }
      }

      // len differs from the frame count when more frames lie below the page, so the down arrow
      // is shown.
      if (len != frames.size()) {
         g.drawImage(downArrowImage, width - 20, height - bottomBarHeight - 20, 0);
      } 

      if (scrollStart > 0) {
         g.drawImage(upArrowImage, width - 20, lineHeight, 0);
      }

      g.setColor(XmlLoader.getFooterColour());
      g.drawLine(0, height - bottomBarHeight, width, height - bottomBarHeight);
      // The right soft key cancels selection mode when it is on, and closes the editor otherwise.
      g.drawString(selectionMode ? "Bekor qilish" : "Yopish", width, height,
         Graphics.RIGHT | Graphics.BOTTOM);

      commandMenu.paint(g);
   }

   // Negative key codes: -1 up, -2 down, -3 left, -4 right, -5 fire,
   // -6 left soft key, -7 right soft key, -8 clear.
   protected final void keyPressed(int keyCode) {
      // While the menu is open, only the soft keys, # and * reach the editor; every other key goes
      // to the menu.
      if (commandMenu.isVisible()) {
         switch (keyCode) {
            case -7:
            case -6:
            case Canvas.KEY_POUND:
            case Canvas.KEY_STAR:
               break;
            default:
               commandMenu.handleKey(keyCode);
               return;
         }
      }

      switch (keyCode) {
         case -8:
            // Clear deletes unless handleCommand blocks it for the current state.
            if (handleCommand(deleteCommand)) return;
            performCommand(deleteCommand);
            return;
         case -7:
         case Canvas.KEY_POUND:
            // Leaving selection mode clears the flags and puts selectMenu back in its slot before
            // anything else.
            if (selectionMode) {
               setAllSelected(false);
               commandMenu.setCommandAt(selectMenu, menuSlot);
               selectionMode = false;
               repaint();
               return;
            }
            app.closeEditor();
            break;
         case -6:
         case Canvas.KEY_STAR:
            commandMenu.show();
            break;
         case -5:
         case Canvas.KEY_NUM5:
            if (selectionMode) {
               // The end slot has no flag to toggle.
               if (cursor >= selected.length) return;
               selected[cursor] = !selected[cursor];
               if (selected[cursor]) {
                  // Selecting may complete the set, which swaps the slot to deselect-all;
                  // deselecting always offers select-all and rescans for nothingSelected.
                  boolean allSelected = true;

                  for (int i = 0; i < selected.length; ++i) {
                     if (!selected[i]) {
                        allSelected = false;
                        break;
                     }
                  }

                  if (allSelected) {
                     commandMenu.setCommandAt(deselectAllCommand, menuSlot);
                  }

                  nothingSelected = false;
               } else {
                  commandMenu.setCommandAt(selectAllCommand, menuSlot);

                  nothingSelected = true;
                  for (int i = 0; i < selected.length; ++i) {
                     if (selected[i]) {
                        nothingSelected = false;
                        break;
                     }
                  }
               }

               repaint();
            } else {
               commandMenu.show();
            }
            break;
         case -4:
         case Canvas.KEY_NUM6:
            // Right steps one cell and wraps from the end slot to frame 0.
            if (cursor < frames.size()) {
               ++cursor;
               scrollDown();
            } else {
               cursor = 0;
               scrollToTop();
            }
            repaint();
            break;
         case -3:
         case Canvas.KEY_NUM4:
            // Left steps back and wraps from frame 0 to the end slot.
            if (cursor > 0) {
               --cursor;
               scrollUp();
            } else {
               cursor = frames.size();
               scrollToEnd();
            }
            repaint();
            break;
         case -2:
         case Canvas.KEY_NUM8:
            // Down may land on the end slot. Otherwise it wraps to the same column in the top row.
            // Example: cursor 7 of 8 frames gives 10 > 8, so the cursor becomes 1.
            if (cursor + 3 <= frames.size()) {
               cursor += 3;
               scrollDown();
            } else {
               cursor %= 3;
               scrollToTop();
            }
            repaint();
            break;
         case -1:
         case Canvas.KEY_NUM2:
            if (cursor >= 3) {
               cursor -= 3;
               scrollUp();
            } else {
               // Up wraps to the same column in the last row, capped at the end slot. Example:
               // with 8 frames, cursor 1 goes to 7 and cursor 2 goes to 8. With 7 frames, cursor 2
               // goes to min(7, 8) = 7.
               cursor = Math.min(frames.size(), frames.size() / 3 * 3 + cursor);
               scrollToEnd();
            }
            repaint();
            break;
      }
   }

   /**
    * Only the arrow and 2, 4, 6, 8 keys auto-repeat; they act as fresh presses.
    */
   protected final void keyRepeated(int keyCode) {
      switch (keyCode) {
         case -4:
         case -3:
         case -2:
         case -1:
         case Canvas.KEY_NUM2:
         case Canvas.KEY_NUM4:
         case Canvas.KEY_NUM6:
         case Canvas.KEY_NUM8:
            keyPressed(keyCode);
            break;
      }
   }

   /**
    * Updates scrolling offsets after cursor has been moved to an earlier
    * position, if necessary.
    */
   private void scrollUp() {
      // The cursor moves at most one row, so shifting the page by one row is enough.
      if (cursor < scrollStart) {
         scrollStart -= 3;
         scrollEnd -= 3;
      }
   }

   /**
    * Updates scrolling offsets after cursor has been moved to a later
    * position, if necessary.
    */
   private void scrollDown() {
      if (cursor >= scrollEnd) {
         scrollStart += 3;
         scrollEnd += 3;
      }
   }

   private void scrollToTop() {
      scrollStart = 0;
      scrollEnd = rowsPerPage * 3;
   }

   private void scrollToEnd() {
      // Puts the row holding index frames.size(), which is the end slot, on the last page row.
      // Example: 10 frames and 3 rows give (3 - 2) * 3 = 3, so rows 3-5, 6-8 and 9-11 are shown.
      scrollStart = Math.max(0, (frames.size()/3 - (rowsPerPage - 1)) * 3);
      scrollEnd = scrollStart + rowsPerPage * 3;
   }

   /**
    * Returns true to block a command in the current state, false to allow it. Selection mode
    * blocks the operations menu. With nothing selected it also blocks save-frames, time and
    * delete. The end slot blocks the per-frame commands, and paste is blocked until something is
    * copied.
    */
   public final boolean handleCommand(Command command) {
      if (selectionMode) {
         if (command == operationsMenu) return true;
         if (nothingSelected && (command == saveFramesCommand ||
            command == timeCommand || command == deleteCommand)) return true;
      }

      if (command == saveFramesCommand || command == deleteCommand ||
         command == moveCommand || command == copyCommand) {
         if (selectionMode && (command == copyCommand || command == moveCommand)) return true;
         if (cursor == frames.size()) return true;
      } else if (command == pasteCommand) {
         if (copiedFrame == null) return true;
      } else {
         return false;
      }

      return false;
   }

   public final void onCommand(Displayable disp, Command command, String[] s) {
      // OK and cancel from the chooser both take its selected path and open the save form with an
      // empty name.
      if (command == FolderChooser.okCommand || command == FolderChooser.cancelCommand) {
         folderPath = folderChooser.getSelectedPath();
         fileNameField.setString("");
         display.setCurrent(saveForm);
      }
   }

   public final void onCancel() {
      display.setCurrent(this);
   }
}
