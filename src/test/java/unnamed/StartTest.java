package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class StartTest {

   @Test
   public void startsOnTheThemedMainMenuWhoseArrowsMoveAndExitEnds() throws Exception {
      XmlLoader.keyB = 1;
      XmlLoader.keyE = 1;
      Phone phone = Phone.start();
      IconMenu menu = phone.waitFor(IconMenu.class);
      // read from /res/egUiconfig.xml
      assertEquals(0x000000, XmlLoader.keyB);
      assertEquals(0x0DEAED, XmlLoader.keyE);

      menu.keyPressed(-4);
      assertEquals(1, menu.selected);
      menu.keyPressed(-2);
      assertEquals(3, menu.selected);
      menu.keyPressed(-3);
      menu.keyPressed(-1);
      assertEquals(0, menu.selected);

      menu.keyPressed(-7);
      assertNotSame(phone.gif, MIDletBridge.getCurrentMIDlet());
   }

   @Test
   public void themeSkipsUnknownElements() {
      int footer = XmlLoader.keyG;
      try {
         XmlLoader.parse2(new ByteArrayInputStream(
            "<Theme><Glow Colour=\"zz\"/><Footer Colour=\"0x123456\"/></Theme>".getBytes()));
         assertEquals(0x123456, XmlLoader.keyG);
      } finally {
         XmlLoader.keyG = footer;
      }
   }
}
