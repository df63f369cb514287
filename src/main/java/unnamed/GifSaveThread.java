package unnamed;

import com.norvovik.elementalgif.ElementalGIF;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Runs the save off the UI thread, so the status screen can repaint while the document is
 * optimized and written.
 */
final class GifSaveThread extends Thread {
    
    private final SaveForm editor;
    private final SaveForm returnScreen;

    GifSaveThread(SaveForm editor, SaveForm returnScreen) {
        this.editor = editor;
        this.returnScreen = returnScreen;
    }

    public final void run() {
        try {
            // Only this branch appends ".gif"; otherwise saving is delegated to saveFile on the
            // editor.
            if (editor.needsExtension) {
                editor.fileName = editor.fileName + ".gif";
                editor.filePath = editor.filePath + ".gif";
                editor.display.setCurrent(editor.statusScreen);
                OutputStream out = null;
                try {
                    editor.statusScreen.setHeader("Tozalash" + editor.fileName);
                    // The output is opened before optimizing, so an open failure skips the
                    // optimization work entirely.
                    out = FileUtil2.openOutput(editor.filePath);
                    // Option 0 of the save options turns on optimization before writing.
                    if (editor.saveOptions.isSelected(0)) {
                        editor.statusScreen.setDetail("GIF Optimizatsiya");
                        editor.document.optimize();
                    }
                    editor.statusScreen.setDetail("Saqlash");
                    editor.document.write(out);
                    // Reached only after write returns; any failure shows the error alert and then
                    // goes back to the editor.
                    editor.display.setCurrent(editor);
                } catch (DecodeException de) {
                    de.printStackTrace();
                    ElementalGIF.errorAlert.showError(de);
                    editor.display.setCurrent(ElementalGIF.errorAlert, editor);
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                    ElementalGIF.errorAlert.showError(ioe);
                    editor.display.setCurrent(ElementalGIF.errorAlert, editor);
                } finally {
                    try {
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException ioe2) {
                        ioe2.printStackTrace();
                    }
                }
                // The path is cleared after every attempt, whether it succeeded or failed.
                editor.filePath = null;
                return;
            }
            editor.saveFile();
        } catch (Exception ex) {
            ex.printStackTrace();
            ElementalGIF.errorAlert.showError(ex);
            editor.display.setCurrent(ElementalGIF.errorAlert, returnScreen);
        }
    }
}
