/*
 * Exercises the start-up screens in the emulator: the themed IconMenu and its arrow keys, the
 * theme parser skipping unknown elements, the form that creates an empty document, and the about
 * screen's update request and back command. Each test starts its own phone through the Phone
 * helper.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;

public class MainMenuTest {

   @Test
   public void startsOnTheThemedMainMenuWhoseArrowsMoveAndExitEnds() throws Exception {
      // Both colours are set to 1 first, so the asserts below prove that start-up loaded them from
      // the theme file.
      XmlLoader.backgroundColour = 1;
      XmlLoader.textColour = 1;
      Phone phone = Phone.start();
      IconMenu menu = phone.waitFor(IconMenu.class);
      // read from /res/egUiconfig.xml
      assertEquals(0x000000, XmlLoader.backgroundColour);
      assertEquals(0x0DEAED, XmlLoader.textColour);

      // Right from 0 selects 1 and down from 1 selects 3, so the menu is a grid two icons wide;
      // left and up then return to 0.
      menu.keyPressed(-4);
      assertEquals(1, menu.selected);
      menu.keyPressed(-2);
      assertEquals(3, menu.selected);
      menu.keyPressed(-3);
      menu.keyPressed(-1);
      assertEquals(0, menu.selected);

      // After -7 the current MIDlet is no longer the program's.
      menu.keyPressed(-7);
      assertNotSame(phone.gif, MIDletBridge.getCurrentMIDlet());
   }

   @Test
   public void themeSkipsUnknownElements() {
      // footerColour is static, so it is restored in finally for the tests that follow.
      int footer = XmlLoader.footerColour;
      try {
         // Glow is not a known element and carries an unparseable colour; the parser must skip it
         // and still read Footer.
         XmlLoader.parse(new ByteArrayInputStream(
            "<Theme><Glow Colour=\"zz\"/><Footer Colour=\"0x123456\"/></Theme>".getBytes()));
         assertEquals(0x123456, XmlLoader.footerColour);
      } finally {
         XmlLoader.footerColour = footer;
      }
   }

   @Test
   public void newGifFormMakesAnEmptyDocumentAndKeepsABadSize() throws Exception {
      Phone phone = Phone.start();
      IconMenu menu = phone.waitFor(IconMenu.class);
      // Right then fire opens the second icon's form, whose fields are width, height and end delay
      // in that order.
      menu.keyPressed(-4);
      menu.keyPressed(-5);
      Form form = phone.waitFor(Form.class);
      TextField width = (TextField) form.get(0);
      ((TextField) form.get(1)).setString("50");
      ((TextField) form.get(2)).setString("15");
      Phone.press(form, "Ok");
      assertSame("an empty width keeps the form", form, phone.current());
      // A fraction is refused just like the empty width.
      width.setString("6.5");
      Phone.press(form, "Ok");
      assertSame(form, phone.current());

      width.setString("60");
      Phone.press(form, "Ok");
      GifEditor editor = phone.waitFor(GifEditor.class);
      assertEquals(60, editor.document.getWidth());
      assertEquals(50, editor.document.getHeight());
      assertEquals(0, editor.document.getFrameCount());
      assertEquals(15, editor.endDelay);
   }

   @Test
   public void aboutShowsTheTextAsksThePhoneToUpdateAndGoesBack() throws Exception {
      Phone phone = Phone.start();
      IconMenu menu = phone.waitFor(IconMenu.class);
      // Down then right moves from 0 through 2 to the fourth icon, the about screen.
      menu.keyPressed(-2);
      menu.keyPressed(-4);
      menu.keyPressed(-5);
      AboutScreen about = phone.waitFor(AboutScreen.class);
      assertTrue(((StringItem) about.get(0)).getText().contains("GIF yaratuvchi"));

      // what the phone is asked to open
      StringBuffer requests = new StringBuffer();
      // Every message text the emulator reports is collected, and the loop polls up to 100 times
      // at 20 ms for the jad URL to appear.
      Message.addListener((level, title, text, error) -> requests.append(text));
      Phone.press(about, "Yangilash");
      for (int i = 0; i < 100 && requests.indexOf(about.jadUrl) < 0; i++) Thread.sleep(20);
      assertTrue(requests.toString(), requests.indexOf(about.jadUrl) >= 0);

      Phone.press(about, "Orqaga");
      phone.waitFor(IconMenu.class);
   }
}
