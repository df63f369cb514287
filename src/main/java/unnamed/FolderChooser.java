package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * Walks the phone's file system from its roots. A listing holds ".." below the roots, the folders
 * and, once file types are applied, the files of those types. A picked file, or the folder taken
 * with okCommand, goes to the handler; without file types the chooser picks folders.
 */
public final class FolderChooser extends List implements CommandListener {

   public static final Command okCommand = new Command("Tanlash", Command.OK, 0);
   public static final Command cancelCommand = new Command("Bekor qilish", Command.CANCEL, 1);
   private static final Command newFolderCommand = new Command("Yangi papka", Command.SCREEN, 2);
   private static final String UP = "..";
   /**
    * Shown as a list entry after a failed listing; selecting it does nothing.
    */
   private static final String DENIED = "Kirish taqiqlangan";

   private final ActionHandler handler;
   private Display display;
   private NamedImageEntry[] fileTypes;
   private EntryTable filters;
   private AppController controller;
   /** Folder being listed, such as "/c/anim/"; "/" for the roots. */
   private String path;

   /**
    * Lists the roots at once. The new folder command needs display, so setDisplay or open must
    * come first.
    */
   public FolderChooser(String title, FileUtil fileUtil, ActionHandler handler) {
      super(title, List.IMPLICIT);
      this.handler = handler;
      addCommand(okCommand);
      addCommand(cancelCommand);
      addCommand(newFolderCommand);
      setCommandListener(this);
      loadRoots();
   }

   /**
    * The mode is not used: every chooser without file types lists folders.
    */
   public FolderChooser(String title, FileUtil fileUtil, ActionHandler handler, byte mode) {
      this(title, fileUtil, handler);
   }

   public final void setFileTypes(NamedImageEntry[] fileTypes) {
      this.fileTypes = fileTypes;
   }

   /**
    * Lists files of the set types from now on; the chooser then picks files, not folders.
    */
   public final void applyFilters() {
      // With no file types, okCommand stays and folders are picked; otherwise only files of those
      // types can be picked.
      filters = new EntryTable(fileTypes);
      if (fileTypes != null) {
         removeCommand(okCommand);
         removeCommand(newFolderCommand);
      }
   }

   public final void setDisplay(Display display) {
      this.display = display;
   }

   public final void open(Display display) {
      setDisplay(display);
      loadRoots();
   }

   public final void loadRoots() {
      path = "/";
      new DirectoryLoadThread(this).start();
   }

   public final String getSelectedUrl() {
      return "file://" + path;
   }

   public final String getSelectedPath() {
      return getSelectedUrl();
   }

   static String pathOf(FolderChooser chooser) {
      return chooser.path;
   }

   final void setListing(Enumeration names) {
      deleteAll();
      // The roots have no parent, so ".." appears only below them.
      if (!path.equals("/")) {
         append(UP, null);
      }
      while (names.hasMoreElements()) {
         String name = (String) names.nextElement();
         // Folder names end with "/"; a file is listed only if filters are set and its type is
         // known.
         if (name.endsWith("/")) {
            append(name, null);
         } else if (filters != null) {
            NamedImageEntry entry = filters.findEntry(name);
            if (entry != null) {
               append(name, entry.icon);
            }
         }
      }
   }

   final void showDenied() {
      // Empty listing first, so ".." still shows below the roots before the notice.
      setListing(new Vector().elements());
      append(DENIED, null);
   }

   public final void commandAction(Command c, Displayable d) {
      if (d != this) {
         // The new folder's name box: the controller creates the folder, then the listing is
         // read again to show it.
         controller.commandAction(c, d);
         new DirectoryLoadThread(this).start();
      } else if (c == List.SELECT_COMMAND) {
         String name = getString(getSelectedIndex());
         if (name.equals(UP)) {
            // "/c/anim/" goes up to "/c/", "/c/" to the roots.
            path = FileUtil.isDeepPath(path)
               ? path.substring(0, path.lastIndexOf('/', path.length() - 2) + 1) : "/";
            new DirectoryLoadThread(this).start();
         } else if (name.endsWith("/")) {
            // name ends with "/", so path keeps its trailing slash.
            path += name;
            new DirectoryLoadThread(this).start();
         } else if (!name.equals(DENIED)) {
            // A picked file goes to the handler as the folder URL plus its name.
            handler.onCommand(this, c, new String[] { getSelectedUrl() + name });
         }
      } else if (c == okCommand) {
         // Picks the folder being listed, not the selected entry.
         handler.onCommand(this, c, new String[] { getSelectedUrl() });
      } else if (c == cancelCommand) {
         handler.onCancel();
      } else if (c == newFolderCommand) {
         // A fresh controller each time; its input box reports to this chooser, which the d !=
         // this case handles.
         controller = new AppController(display);
         controller.path = path;
         controller.returnScreen = this;
         controller.input.setCommandListener(this);
         display.setCurrent(controller.input);
      }
   }
}
