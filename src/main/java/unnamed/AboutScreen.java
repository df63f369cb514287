/*
 * Shows a form with the given text and answers two commands: back switches the display to the main
 * menu, and the update command passes jadUrl to the MIDlet's platformRequest so the phone opens
 * it.
 */
package unnamed;

import com.norvovik.elementalgif.ElementalGIF;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * The main menu's "Dastur haqida": shows the text; the update command asks the phone to open
 * jadUrl.
 */
public final class AboutScreen extends Form implements CommandListener {

   /**
    * Read only when updateCommand fires, so it must be set before then.
    */
   public String jadUrl;
   public Command updateCommand = new Command("Yangilash", Command.SCREEN, 1);
   private final Command backCommand = new Command("Orqaga", Command.BACK, 0);
   private final ElementalGIF gif;
   private final Displayable mainMenu;

   public AboutScreen(ElementalGIF gif, Displayable mainMenu, String text) {
      super("Dastur haqida");
      this.gif = gif;
      this.mainMenu = mainMenu;
      append(text);
      // Only back is added here; updateCommand has an effect only once it is added to this form
      // from outside.
      addCommand(backCommand);
      setCommandListener(this);
   }

   public final void commandAction(Command command, Displayable displayable) {
      if (command == backCommand) {
         ElementalGIF.getDisplay(gif).setCurrent(mainMenu);
      } else if (command == updateCommand) {
         try {
            gif.platformRequest(jadUrl);
         } catch (ConnectionNotFoundException e) {
            e.printStackTrace();
         }
      }
   }
}
