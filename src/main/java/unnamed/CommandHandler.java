/*
 * Lets an object be offered LCDUI commands, answering each with a boolean.
 */
package unnamed;

import javax.microedition.lcdui.Command;

public interface CommandHandler
{
	boolean handleCommand(Command command);
}
