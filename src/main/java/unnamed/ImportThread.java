/*
 * Imports a list of files one by one on a worker thread, updating the progress view before each
 * file. It then shows the next screen, preceded by an error alert naming every file that failed.
 */
package unnamed;

import javax.microedition.lcdui.Display;

final class ImportThread extends Thread {
	private final String[] files;

	private final ImportScreen screen;

	ImportThread(ImportScreen screen, String[] files) {
		this.screen = screen;
		this.files = files;
	}
	
	public final void run() {
		String currentImage;
		// Failed file names are collected instead of stopping the run, so one bad file does not
		// block the rest.
		FrameQueue failedImages = new FrameQueue();
		
		for (int i = 0; i < files.length; i++) {
			currentImage = PathUtil.fileName(files[i]);
			// The count starts at 1, so the header reads "2/5" while the second of five files is
			// imported.
			ImportScreen.getProgressView(screen).setHeader("Fayllar soni:" + (i + 1) + "/" + files.length);
			ImportScreen.getProgressView(screen).setDetail(currentImage);
			
			try {
				// Any Exception from the import only records the file name, and the loop
				// continues.
				ImportScreen.importFile(screen, files[i]);
			} catch (Exception ex) {
				ex.printStackTrace();
				failedImages.addElement(currentImage);
			}	
		}
		
		// Are there any import image failures?
		if (failedImages.size() > 0) {
			// Seeding the buffer with the first name avoids a leading separator. Two failures give
			// "a.jpg, b.png", in the order the queue pops them.
			StringBuffer failedImagesString = new StringBuffer((String) failedImages.pop());
			
			while (!failedImages.isEmpty()) {
				failedImagesString.append(", ").append(failedImages.pop());
			}			
			ImportScreen.getErrorAlert(screen).setString("Keyingi rasmni qo'shib bo'lmadi:" + failedImagesString);
			
			Display display=ImportScreen.getDisplay(screen);
			display.setCurrent(ImportScreen.getErrorAlert(screen),ImportScreen.getNextScreen(screen));
		}else{
			Display display=ImportScreen.getDisplay(screen);
			display.setCurrent(ImportScreen.getNextScreen(screen));
		}
		
	}
}
