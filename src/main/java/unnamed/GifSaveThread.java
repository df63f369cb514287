/*
 * Saves the editor's document off the UI thread. When optionsVisible is set, it adds the .gif
 * extension, shows waitScreen with progress text, writes the document to folderPath (optimizing it
 * first if option 0 of optionsGroup is selected) and returns to the editor. Otherwise it calls
 * editor.writeFiles. Errors in the save branch show the internal error alert over the editor, and
 * any other exception shows it over returnScreen.
 */
package unnamed;

import com.norvovik.elementalgif.ElementalGIF;

import java.io.IOException;
import java.io.OutputStream;

final class GifSaveThread extends Thread {
    
    private final GifEditor editor;
    private final GifEditor returnScreen;

    GifSaveThread(GifEditor editor, GifEditor returnScreen) {
        this.editor = editor;
        this.returnScreen = returnScreen;
    }

    public final void run() {
        try {
            // Only this branch appends ".gif"; otherwise saving is delegated to writeFiles on the
            // editor.
            if (editor.optionsVisible) {
                editor.fileName = editor.fileName + ".gif";
                // folderPath is the URI passed to openOutput, so it needs the extension as well as
                // the displayed name.
                editor.folderPath = editor.folderPath + ".gif";
                editor.display.setCurrent(editor.waitScreen);
                OutputStream out = null;
                try {
                    editor.waitScreen.setHeader("Tozalash" + editor.fileName);
                    // openOutput deletes any existing file at this URI and creates a new one, so a
                    // file saved earlier at this path is replaced.
                    out = FileUtil.openOutput(editor.folderPath);
                    if (editor.optionsGroup.isSelected(0)) {
                        editor.waitScreen.setDetail("GIF Optimizatsiya");
                        editor.document.optimize();
                    }
                    editor.waitScreen.setDetail("Saqlash");
                    editor.document.write(out);
                    editor.display.setCurrent(editor);
                } catch (DecodeException de) {
                    de.printStackTrace();
                    ElementalGIF.internalErrorAlert.showError(de);
                    editor.display.setCurrent(ElementalGIF.internalErrorAlert, editor);
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                    ElementalGIF.internalErrorAlert.showError(ioe);
                    editor.display.setCurrent(ElementalGIF.internalErrorAlert, editor);
                } finally {
                    try {
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException ioe2) {
                        ioe2.printStackTrace();
                    }
                }
                // The catch blocks fall through to here, so folderPath is cleared whether the
                // write succeeded or failed, and the next save has to set it again.
                editor.folderPath = null;
                return;
            }
            editor.writeFiles();
        } catch (Exception ex) {
            ex.printStackTrace();
            ElementalGIF.internalErrorAlert.showError(ex);
            editor.display.setCurrent(ElementalGIF.internalErrorAlert, returnScreen);
        }
    }
}
