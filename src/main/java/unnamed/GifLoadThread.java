/*
 * Loads a GIF off the UI thread from paths[0], the only path it uses, and decodes it with
 * GifDocument.load. It shows the status screen, passes that screen to the editor while the editor
 * loads the document, then switches to the editor. A DecodeException shows the error alert and an
 * IOException shows the internal error alert, each returning to the main menu.
 */
package unnamed;

import com.norvovik.elementalgif.ElementalGIF;

import java.io.IOException;
import java.io.InputStream;

/**
 * Thread for opening a GIF document.
 * 
 */
public final class GifLoadThread extends Thread {

    private final String[] paths;

    private final ElementalGIF app;

    public GifLoadThread(final ElementalGIF app, final String[] paths) {
        this.app = app;
        this.paths = paths;
    }

    public final void run() {
        InputStream in = null;
        
        try {
            // load the document
            final GifDocument document = GifDocument.load(
                    in = FileUtil.openInput(paths[0]));
            
            // The stream is closed as soon as decoding ends; the finally block closes it again,
            // which also covers the cases where load throws before this line.
            in.close();
        
            ElementalGIF.getDisplay(app).setCurrent(ElementalGIF.getStatusScreen(app));
           
            // show it
            ElementalGIF.getEditor(app).loadDocument(document, ElementalGIF.getStatusScreen(app));
            ElementalGIF.getDisplay(app).setCurrent(ElementalGIF.getEditor(app));
        } catch (DecodeException de) {
            ElementalGIF.getDisplay(app).setCurrent(ElementalGIF.getErrorAlert(app),
                    ElementalGIF.getMainMenu(app));
        } catch (IOException ioe) {
            ioe.printStackTrace();
            ElementalGIF.internalErrorAlert.showError(ioe);
            ElementalGIF.getDisplay(app).setCurrent(ElementalGIF.internalErrorAlert,
                    ElementalGIF.getMainMenu(app));
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException ioe2) {
                ioe2.printStackTrace();
            }
        }
    }
}
