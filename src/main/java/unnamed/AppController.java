/*
 * Handles commands from the text input screen. When OK is pressed and the input yields non-null
 * text, it runs a FolderCreateThread with this controller and that text and waits for it to
 * finish. After that, or after any other command from that screen, it switches to returnScreen.
 * Commands from any other screen are ignored.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/**
 * Nom kiritish qobig'ining buyruqlarini tinglaydi.
 */
public final class AppController implements CommandListener {

    /**
     * Dastur displeyi
     */
    Display display;

    /**
     * Yangi papka yaratiladigan papka
     */
    String path;

    /**
     * Orqaga qaytishda ko'rsatiladigan qobiq
     */
    Displayable returnScreen;

    /**
     * Nom kiritish qobig'i
     */
    TextInput input = new TextInput(this);

    public AppController(final Display display) {
        this.display = display;
    }

    public final void commandAction(final Command command,
            final Displayable screen) {
        if (screen == input) {
            if (command == TextInput.okCommand) {

                String value;

                // A null text returns before setCurrent, so the input screen stays in place.
                if ((value = input.getText()) == null) {
                    return;
                }
                Thread th = new FolderCreateThread(this, value);
                th.start();
                try {
                    // join blocks this listener until the folder thread ends, so returnScreen
                    // appears only afterwards; an interrupt is printed and the switch back still
                    // happens.
                    th.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            display.setCurrent(returnScreen);
        }
    }
}
