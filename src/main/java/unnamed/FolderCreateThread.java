/*
 * Creates a named folder under the owner's current path on its own thread; a failure is only
 * printed.
 */
package unnamed;

import java.io.IOException;

final class FolderCreateThread extends Thread {
    private final String folderName;
    private final AppController owner;
	
	FolderCreateThread(AppController application, final String name) {
		owner = application;
		folderName = name;
	}

	public final void run() {
		try {
			// owner.path is read when the thread runs, not at construction.
			FileUtil.createDirectory(owner.path, folderName);
		} catch (IOException e) {
			System.err.println("New folder couldn't be created");
			e.printStackTrace();
		}
	}
}
