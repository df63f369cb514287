package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.rms.RecordStoreException;

/**
 * An abstract settings screen.
 */
public abstract class SettingsFormBase extends Form implements
        CommandListener {
    /**
     * Uygulamadaki displey
     */
    public Display display;
    /**
     * Ushbudagi qobiqqa qaytib borishni daʼvo qiluvchi qobiq
     */
    private Displayable previous;

    /**
     * "Saqlash" buyrug'i
     */
    private Command saveCommand = new Command("Saqlash", Command.OK, 0);

    /**
     * "Bekor qilish" buyrug'i
     */
    private Command cancelCommand = new Command("Bekor qilish",
            Command.CANCEL, 1);

    /**
     * Statik xato xabarnomasi
     */
    private Alert errorAlert = new Alert("Xato!",
            "Sozlamalar saqlanmadi.", null,
            AlertType.ERROR);

    /**
     * Ekran yaratish va qobiqqa displey, qobiq va buyruqlar tayinlash
     * 
     * @param title
     *            buni qobiq nomi sifatida chop etamiz
     * @param display
     *            uygulamadaki displeymiz
     * @param previous
     *            qaysi qobiqqa qaytib borish kerak?
     */
    public SettingsFormBase(final String title, final Display display,
            final Displayable previous) {
        // Save and cancel commands are added, with this form as their listener.
        super(title);
        this.display = display;
        // previous is where every exit leads: after a save, after the error alert, and on cancel.
        this.previous = previous;
        addCommand(saveCommand);
        addCommand(cancelCommand);
        // A subclass that sets another listener takes over save and cancel handling from this
        // class.
        setCommandListener(this);
    }

    /**
     * Qanday ma'lumotingiz bo'lsa, barchasini saqlab qo'ying!
     */
    public abstract void save() throws RecordStoreException;

    /**
     * Handles the commands of this form
     */
    public void commandAction(final Command command, final Displayable screen) {
        // Only commands from this form are handled.
        if (screen == this) {
            // Commands are compared by identity; anything other than saveCommand, including
            // commands a subclass adds, is handled as cancel.
            if (command == saveCommand) {
                try {
                    // The form goes back only after a successful save. On failure the alert is
                    // shown and then the previous screen.
                    save();
                    // go back to previous screen
                    display.setCurrent(previous);
                } catch (RecordStoreException e) {
                    // Only RecordStoreException is caught; any other exception from save
                    // propagates and the form stays on screen.
                    System.err
                            .println("Settings couldn't be saved");
                    e.printStackTrace();
                    // Show error alerting
                    display.setCurrent(errorAlert,
                            previous);
                }
            } else { // Cancel
                display.setCurrent(previous);
                // revert runs after the previous screen has been set.
                revert();
            }
        }
    }

    /**
     * Operations to be done on the cancel command
     */
    public abstract void revert();
}
