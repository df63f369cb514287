/*
 * Opens the settings form from the icon menu and fires the form's first item, which shows the save
 * folder and opens the folder chooser. c/anim is created before the program starts so the chooser
 * can list it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.StringItem;

import org.junit.Before;
import org.junit.Test;

/** Settings: the save folder, chosen with the folder chooser, where a new folder can be made. */
public class SettingsTest {
   private Phone phone;
   private IconMenu menu;
   private SettingsForm form;
   private StringItem path;

   @Before
   public void openSettings() throws Exception {
      phone = Phone.start();
      Phone.file("c/anim").mkdirs();
      menu = phone.waitFor(IconMenu.class);
      menu.keyPressed(-2);
      menu.keyPressed(-5);
      form = phone.waitFor(SettingsForm.class);
      path = (StringItem) form.get(0);
      Phone.fire(path);
   }

   @Test
   public void theChosenFolderIsKeptInTheRecordStoreAndCancelRestoresIt() throws Exception {
      phone.choose("c/", "anim/");
      Phone.press(phone.current(), "Tanlash");
      assertSame(form, phone.waitFor(SettingsForm.class));
      assertEquals("/c/anim/", path.getText());
      Phone.press(form, "Saqlash");
      phone.waitFor(IconMenu.class);

      // storagePath is overwritten with another value, yet a new form still shows /c/anim/, so the
      // form takes its folder from the record store.
      Field saved = SettingsForm.class.getDeclaredField("storagePath");
      saved.setAccessible(true);
      saved.set(null, "/c:/other/");
      assertEquals("/c/anim/", ((StringItem) new SettingsForm(phone.display, menu).get(0)).getText());

      // No other row was picked, so this key opens settings again.
      menu.keyPressed(-5);
      Phone.fire(path);
      // ".." goes up from /c/anim/ to /c/.
      phone.choose("..");
      Phone.press(phone.current(), "Tanlash");
      assertEquals("/c/", path.getText());
      // Cancelling brings back the folder kept before the chooser was used.
      Phone.press(form, "Bekor qilish");
      assertEquals("/c/anim/", path.getText());
   }

   @Test
   public void aNewFolderIsMadeAndListedWhileAnEmptyNameKeepsTheBox() throws Exception {
      phone.choose("c/", "anim/");
      FolderChooser chooser = phone.waitFor(FolderChooser.class);
      Phone.press(chooser, "Yangi papka");
      TextInput input = phone.waitFor(TextInput.class);
      // With no name typed, Ok leaves the input box showing.
      Phone.press(input, "Ok");
      assertSame(input, phone.current());

      input.setString("clips");
      Phone.press(input, "Ok");
      // The same chooser comes back and lists the new folder, which now exists on disk.
      assertSame(chooser, phone.waitFor(FolderChooser.class));
      Phone.waitForItem(chooser, "clips/");
      assertTrue(Phone.file("c/anim/clips").isDirectory());
   }
}
