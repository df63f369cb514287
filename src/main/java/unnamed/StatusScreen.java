/*
 * Draws a status view over the FormBase painting: a header line at twice the title font height and
 * a detail line at four times it, both at x=5. setHeader and setDetail store their text and
 * repaint. A non-null detail replaces any current RepaintThread with a new one, and a null detail
 * drops it. The extra buffer, when set, is drawn straight after the detail text.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Displays a simple status message.
 * 
 */
public final class StatusScreen extends FormBase {
    
    private final int headerY = titleFont.getHeight() * 2;
    private final int detailY = titleFont.getHeight() * 4;
    private final Font detailFont = smallFont;
    
    private int detailWidth;    

    private String header, detail;    
    StringBuffer extra;
    
    private RepaintThread animator;

    public StatusScreen(String title, Display display) {
        super(title, display);
    }

    public final void setHeader(final String header) {
        this.header = header;
        repaint();
    }

    public final void setDetail(final String detail) {
        this.detail =  detail;
        
        if (detail != null) {
            // The width is cached so that paint can place extra right after the detail without
            // measuring it on every paint; a detail 40 pixels wide puts extra at x=45.
            detailWidth = detailFont.stringWidth(detail);
            repaint();
            
            if (animator != null) {              
                // The old animator is told to stop through its running flag before the reference
                // is dropped, so it is not left repainting alongside its replacement.
                animator.running = false;
                animator = null;
            }
            
            animator = new RepaintThread(this);
            
        } else {
            if (animator != null) {
                animator.running = false;
                animator = null;
            }
            
            repaint();
        }
    }

    protected final void paint(Graphics g) {
        super.paint(g);
        g.setColor(XmlLoader.textColour);

        g.setFont(smallFont);

        if (header != null) {
            g.drawString(header, 5, headerY, Graphics.LEFT | Graphics.TOP);
        }

        g.setFont(detailFont);

        if (detail != null) {
            g.drawString(detail, 5, detailY, Graphics.LEFT | Graphics.TOP);

            // text appended after the detail line
            if (extra != null) {
                g.drawString(extra.toString(), 5 + detailWidth, detailY,
                        Graphics.LEFT | Graphics.TOP);
            }
        }
    }
}
