package unnamed;

import javax.microedition.lcdui.Command;

/**
 * A command that stands for a list of commands; CommandMenu opens it as a submenu.
 */
public final class CommandGroup extends Command {
    Command[] commands;

    public CommandGroup(String label, Command[] commands) {
        // SCREEN type at priority 0; the array is kept as given, not copied.
        super(label, Command.SCREEN, 0);
        this.commands = commands;
    }
}
