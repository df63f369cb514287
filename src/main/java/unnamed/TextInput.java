/*
 * Text box for typing a folder name of at most 32 characters of any kind, carrying an Ok and a
 * cancel command whose presses go to the listener passed in; getText turns an empty entry into
 * null.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * Yangi papka nomini kiritish qobig'i.
 */
public final class TextInput extends TextBox {

    /**
     * Not private, unlike the cancel command, so other classes in the package can compare a fired
     * command against it.
     */
    static final Command okCommand = new Command("Ok", Command.OK, 0);

    private static final Command cancelCommand = new Command("Bekor qilish",
            Command.CANCEL, 1);

    public TextInput(final CommandListener listener) {
        super("Yangi papka", null, 32, TextField.ANY);
        addCommand(okCommand);
        addCommand(cancelCommand);
        setCommandListener(listener);
    }

    /**
     * Returns null for an empty box.
     */
    public final String getText() {
        String text = getString();
        return text.length() == 0 ? null : text;
    }
}
