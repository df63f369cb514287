/*
 * Starts the application. The constructor gets the display and creates a GifInvocationHandler if
 * the platform reports a CHAPI version. It then parses the UI configuration and builds the icon
 * main menu, the new-file form, the about and settings screens, the GIF chooser and the editor,
 * and finally shows the menu. commandAction handles commands from the menu and the form: it
 * switches screens or opens a blank document in the editor. Files picked in the chooser come back
 * through onCommand and are loaded on a separate thread.
 */
package com.norvovik.elementalgif;

import java.io.InputStream;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import unnamed.FolderChooser;
import unnamed.GifInvocationHandler;
import unnamed.SettingsForm;
import unnamed.NamedImageEntry;
import unnamed.FileUtil;
import unnamed.GifLoadThread;
import unnamed.ActionHandler;
import unnamed.StatusScreen;
import unnamed.GifDocument;
import unnamed.AboutScreen;
import unnamed.GifEditor;
import unnamed.DecodeException;
import unnamed.XmlLoader;
import unnamed.IconMenu;
import unnamed.ErrorAlert;

public class ElementalGIF extends MIDlet implements ActionHandler, CommandListener {

	private Display display;
	private GifEditor editor;
	// display is still null when this is created
	private StatusScreen statusScreen = new StatusScreen("Kuting", display);
	private IconMenu mainMenu;
	/**
	 * Parallel to menuIcons: entry i of both arrays describes one menu item, and i is the
	 * mainMenu.selected value that commandAction switches on (0 chooser, 1 new-file form, 2
	 * settings, 3 about).
	 */
	private static final String[] menuTitles = { "Ochish", "Tuzish", "Sozlamalar", "Dastur haqida" };
	private static final String[] menuIcons = { "/res/egOpen.png", "/res/egCreate.png", "/res/egWrench.png", "/res/egAbout.png" };
	/**
	 * Built in a field initializer, so it exists before the constructor body runs; it gets this
	 * object as its ActionHandler.
	 */
	private FolderChooser fileChooser = new FolderChooser( "GIF tanlash", FileUtil.getInstance(), this );
	private Alert errorAlert = new Alert( "Xato!", "Faylni ochib bo'lmaydi", null, AlertType.ERROR );
	static public ErrorAlert internalErrorAlert = new ErrorAlert();
	private Form newFileForm = new Form( "Yangi fayl" );
	/**
	 * Holds at most three characters, so width and height top out at 999. DECIMAL input can still
	 * contain a point, which parseInt rejects in commandAction, e.g. "1.5" throws
	 * NumberFormatException.
	 */
	private TextField widthField = new TextField(
			"Eni", null, 3, TextField.DECIMAL );
	private TextField heightField = new TextField(
			"Bo'yi", null, 3, TextField.DECIMAL );
	/**
	 * Delay in hundredths of a second, up to five digits (99999); if left empty, the editor keeps
	 * its current endDelay.
	 */
	private TextField delayField = new TextField(
			"Kadrlarni ushlab turish (1/100 sek):\n",
			null, 5, TextField.NUMERIC );
	private Command okCommand = new Command("Ok", Command.OK, 0);
	private Command backCommand = new Command("Orqaga", Command.BACK, 1);
	private SettingsForm settingsScreen;
	private AboutScreen aboutScreen;
	private Command exitCommand = new Command("Chiqish", Command.EXIT, 0);

	public ElementalGIF() {
		// Any failure below is only printed, so the remaining steps are skipped and the menu may
		// never be shown.
		try {
			display = Display.getDisplay( this );
			if( System.getProperty( "microedition.chapi.version" ) != null ) {
				new GifInvocationHandler( this );
			}
			
			InputStream is = getClass().getResourceAsStream( "/res/egUiconfig.xml" );
			
			XmlLoader.parse( is );
			
			mainMenu = new IconMenu( display, menuTitles, menuIcons, "/res/egHighlight.png" );
			mainMenu.addCommand(exitCommand);
			mainMenu.setCommandListener(this);

			newFileForm.append( widthField );
			newFileForm.append( heightField );
			newFileForm.append( delayField );
			newFileForm.addCommand( okCommand );
			newFileForm.addCommand( backCommand );
			newFileForm.setCommandListener( this );

			aboutScreen = new AboutScreen( this, mainMenu,
					"\nGIF yaratuvchi - bu gif animatsiyalar yaratish va taxrirlash uchun yaratilgan dasturdir. Bu dastur yordamida siz o'z animatsiyangizni yaratishingiz yoki hohlagan animatsiyangizga o'zgartirish kiritishingiz mumkin.\nSayt - gifsite.example\nTarjimon - Jasur Karimov" );
			aboutScreen.jadUrl = "http://apps.example/elementalgif/ElementalGIF.jad";
			aboutScreen.addCommand( aboutScreen.updateCommand );

			// Restricts the chooser to the gif extension; the filter is set before applyFilters
			// and loadRoots run.
			NamedImageEntry img = new NamedImageEntry("GIF", new String[]{"gif"}, Image.createImage("/res/gificon.png"));
			fileChooser.setFileTypes(new NamedImageEntry[]{img});
			fileChooser.applyFilters();
			fileChooser.loadRoots();
			editor = new GifEditor(this, display);
			settingsScreen = new SettingsForm(display, mainMenu);
			display.setCurrent(mainMenu);
		} catch( Exception e ) {
			e.printStackTrace();
		}
	}

	public void startApp() {}
	
	public void pauseApp() {}

	public void destroyApp( boolean unconditional ) {}

	public void commandAction(Command c, Displayable d) {
		if( d == mainMenu ) {
			if( c == List.SELECT_COMMAND ) {
				// Any other selected value leaves the current screen unchanged.
				switch( mainMenu.selected ) {
				case 0:
					display.setCurrent( fileChooser );
					break;
				case 1:
					display.setCurrent( newFileForm );
					break;
				case 2:
					display.setCurrent( settingsScreen );
					break;
				case 3:
					display.setCurrent( aboutScreen );
					break;
				}
			} else if( c == exitCommand ) {
				notifyDestroyed();
			}
		} else if( d == newFileForm ) {
			if( c == okCommand ) {
				try {
					// An empty or non-integer entry throws NumberFormatException, which is caught
					// below, and the form stays on screen.
					int newWidth = Integer.parseInt(widthField.getString());
					int newHeight = Integer.parseInt(heightField.getString());

					try {
						editor.loadDocument( new GifDocument(newWidth, newHeight) , statusScreen );
					} catch (DecodeException e) {
						System.err.println("Strange, but newly created file can't be opened");
						e.printStackTrace();
						return;
					}

					String delay = delayField.getString();

					// A bad delay is only caught after the new document has been loaded into the
					// editor, and in that case the editor is not shown.
					if (delay.length() > 0) {
						editor.endDelay = Integer.parseInt(delay);
					}

					display.setCurrent( editor );
				} catch( NumberFormatException e ) {
					System.out.println( "Invalid parameters were entered" );
				}
			} else if( c == backCommand ) {
				display.setCurrent( mainMenu );
			}
		}
	}
		
	public final void onCommand( Displayable screen, Command c, String fileUrls[] ) {
		// Ignores screen and c; loading runs on its own thread, so this callback returns at once.
		new GifLoadThread( this, fileUrls ).start();
	}

	public final void onCancel() {
		display.setCurrent( mainMenu );
	}

	/**
	 * Called by the editor's right soft key outside selection mode.
	 */
	public final void closeEditor() {
		display.setCurrent( mainMenu );
	}

	/**
	 * These static accessors hand the given instance's private display and screens to code outside
	 * this class.
	 */
	public static StatusScreen getStatusScreen( ElementalGIF gif ) {
		return gif.statusScreen;
	}

	public static Display getDisplay( ElementalGIF gif ) {
		return gif.display;
	}

	public static GifEditor getEditor( ElementalGIF gif ) {
		return gif.editor;
	}

	public static Alert getErrorAlert( ElementalGIF gif ) {
		return gif.errorAlert;
	}

	public static IconMenu getMainMenu( ElementalGIF gif ) {
		return gif.mainMenu;
	}

}
