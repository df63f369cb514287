/*
 * Base for full-screen canvases. paint fills the background and draws the centred title in the
 * theme colours from XmlLoader, and key 9 hands the display away. Width and height are captured
 * once, in the constructor. Subclasses reuse the title, size and fonts.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * 
 * GUI ning asos elementi
 *
 */
public class FormBase extends RepaintCanvas {
    /**
     * Dasturdagi displey obyekti
     */
    public Display display;
    /**
     * Ekran kengligi
     */
    public int width;
    /**
     * Ekran balandligi
     */
    public int height;
    /**
     * Sarlavha
     */
    protected String title;
    /**
     * Sarlavha shrifti
     */
    public final Font titleFont = Font
            .getFont(Font.FACE_SYSTEM,
                    Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    /**
     * Kichik shrift
     */
    protected final Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
            Font.SIZE_SMALL);
    /**
     * Qator balandligi
     */
    public int lineHeight = titleFont.getHeight();

    /**
     * 
     *
     * @param title sarlavha
     * @param display dastur displey
     */
    public FormBase(final String title, final Display display) {
        this.title = title;
        this.display = display;

        setFullScreenMode(true);

        // These are read after full-screen mode is switched on and are never refreshed, so later
        // size changes are not seen.
        width = getWidth();
        height = getHeight();
    }

    protected void paint(final Graphics g) {
        g.setColor(XmlLoader.backgroundColour);
        g.fillRect(0, 0, width, height);
        g.setColor(XmlLoader.headerColour);
        g.setFont(titleFont);
        if (title != null) {
            g.drawString(title, width / 2, 0,
                    Graphics.HCENTER | Graphics.TOP);
        }
    }

    protected void keyPressed(final int keyCode) {
        switch (keyCode) {
            case KEY_NUM9:
                // In MIDP, setCurrent(null) asks for the application to be moved to the
                // background.
                display.setCurrent(null);
                break;
        }
    }

    protected void showNotify() {
        // Full-screen mode is re-applied every time the canvas becomes visible.
        setFullScreenMode(true);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String s) {
        title = s;
        // Keeps the field, which paint draws, in step with the Displayable title.
        super.setTitle(s);
    }
}
