package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

/**
 * Handles invoked commands and notification of displayable cancelled.
 * 
 */
public interface ActionHandler {
    
    /**
     * Invoked when a command is executed.
     * 
     * @param displayable the displayable to which the command is attached
     * @param command the command that was executed
     * @param values additional values passed with the command
     */
    void onCommand(Displayable displayable, Command command, String[] values);
    
    /**
     * Indicates that the action associated with the previously displayed
     * displayable was cancelled.
     */
    void onCancel();
}
