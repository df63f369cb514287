package unnamed;

import java.io.IOException;
import java.util.Vector;

/**
 * Loads the folder listing off the UI thread; a refused access shows the denial message instead.
 */
final class DirectoryLoadThread extends Thread {
   private final FolderChooser owner;

   DirectoryLoadThread(FolderChooser owner) {
      this.owner = owner;
   }

   public final void run() {
      try {
         owner.setListing(FileUtil.listFiles(FolderChooser.pathOf(owner)));
      } catch (IOException e) {
         e.printStackTrace();
         // The old folder's names would be read against the new path; an empty listing keeps "..".
         owner.setListing(new Vector().elements());
      } catch (SecurityException e) {
         owner.showDenied();
      }
   }
}
