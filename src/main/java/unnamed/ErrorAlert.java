package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

/**
 * An <code>Alert</code> of <code>ERROR</code> type for internal errors
 * 
 */
public final class ErrorAlert extends Alert {
    /**
     * Error alert with a fixed title and text.
     */
    public ErrorAlert() {
        super("Xato!", "Dastur ishlash vaqtida xato yuz berdi.", null,
                AlertType.ERROR);
    }

    /**
     * Prepares itself to display an internal error as a parameter.
     * 
     * @param exception
     *            the error to show
     */
    public final void showError(final Exception exception) {
        // Appends the exception text to the fixed message without a separator.
        setString("Dastur ishlash vaqtida xato yuz berdi."
                + exception.toString());
    }
}
