/*
 * Full-screen grid of icons, two per row, with an odd last item centred on its own row. The
 * constructor loads every image and computes each icon's centre once. paint then draws the
 * selected label as the title, the highlight under the selected icon, all icons, and the single
 * stored command's label. Arrow keys move the selection, the select key fires List.SELECT_COMMAND,
 * and the soft key or # fires the stored command.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

public final class IconMenu extends FormBase {
    public int selected = 0;
    private String[] labels;
    private Image[] icons;
    private Image highlightIcon;
    private int[][] positions;

    private int rows;
    private boolean oddCount;

    private CommandListener listener;

    private Command command;

    private IconMenu(final Display display, final String[] labels,
            final String[] paths, final String highlightPath,
            final CommandHandler handler) throws IOException {
        super(null, display);
        // Fewer than two items, or counts that differ, are rejected before any image is loaded.
        if (labels.length < 2) {
            throw new IllegalArgumentException(
                    "Number of menu items must be 2 or more");
        }
        if (labels.length != paths.length) {
            throw new IllegalArgumentException(
                    "Number of menu items must be "
                            + "equal number of icons");
        }
        this.labels = labels;
        icons = new Image[paths.length];
        for (int i = 0; i < paths.length; i++) {
            icons[i] = Image.createImage(paths[i]);
        }
        highlightIcon = Image.createImage(highlightPath);
        positions = new int[paths.length][2];
        // rows is the count divided by two, rounded up; for example, 5 labels give 2 + 1 = 3 rows.
        oddCount = labels.length % 2 == 1;
        rows = labels.length / 2;
        if (oddCount) {
            rows++;
        }

        // Positions hesaplash

        int icoHei = icons[0].getHeight();

        int icoWid = icons[0].getWidth();
        // Every slot is sized from the first icon. Example: width 240 with 64-pixel icons gives
        // (240 - 128) / 3 = 37; height 320, title 20 and 3 rows give (320 - 20 - 192) / 4 = 27.
        int horMar = (width - (icoWid << 1)) / 3;
        int verMar = (height - titleFont.getHeight() - rows * icoHei)
                / (rows + 1);

        // The odd last item sits at the horizontal centre of the final row, row index rows - 1.
        if (oddCount) {
            positions[positions.length - 1][0] = width / 2;
            positions[positions.length - 1][1] = titleFont.getHeight()
                    + (rows - 1) * (icoHei + verMar) + verMar + (icoHei / 2);
        }
        // Only the full pairs are filled here; i runs across both columns. With the example above,
        // the x centres are 37 + 32 = 69 and 64 + 74 + 32 = 170.
        for (int i = 0, j = 0; j < positions.length / 2; j++) {

            int rowY = titleFont.getHeight() + j * (icoHei + verMar) + verMar
                    + (icoHei / 2);

            for (int k = 0; k < 2; k++, i++) {
                positions[i][0] = k * (icoWid + horMar) + horMar + icoWid / 2;
                positions[i][1] = rowY;
            }
        }
    }

    public IconMenu(final Display display, final String[] labels,
            final String[] paths, final String highlightPath) throws IOException {
        this(display, labels, paths, highlightPath, null);
    }

    protected final void paint(final Graphics graphics) {
        // The title is overwritten on each paint so that FormBase draws the selected label.
        title = labels[selected];
        super.paint(graphics);
        // The highlight is drawn before the icons so that they lie on top of it.
        graphics.drawImage(highlightIcon, positions[selected][0],
                positions[selected][1], Graphics.HCENTER
                        | Graphics.VCENTER);
        for (int i = 0; i < positions.length; i++) {
            graphics.drawImage(icons[i], positions[i][0], positions[i][1],
                    Graphics.HCENTER | Graphics.VCENTER);
        }

        if (command != null) {
            graphics.drawString(command.getLabel(), width, height,
                    Graphics.BOTTOM | Graphics.RIGHT);
        }
    }

    public final void setCommandListener(final CommandListener listener) {
        this.listener = listener;
    }

    public final void addCommand(final Command command) {
        this.command = command;
    }

    protected final void keyPressed(final int keyCode) {
        switch (keyCode) {
            case -1:
                // Up moves back one row only from the second row onward.
                if (selected > 1) {
                    selected -= 2;
                }
                repaint();
                break;
            case -2:
                // With an odd count, down jumps straight to the last item from anywhere; for 5
                // items, 0 goes to 4. With an even count, down moves one row if there is one.
                if (oddCount) {
                    if (selected != labels.length - 1) {
                        selected = labels.length - 1;
                    }
                } else {
                    if (selected + 2 < labels.length) {
                        selected += 2;
                    }
                }
                repaint();
                break;
            case -3:
                // Left and right step through the items linearly, so right from a right-column
                // item wraps to the next row's left item.
                if (selected > 0) {
                    selected--;
                }
                repaint();
                break;
            case -4:
                if (selected < labels.length - 1) {
                    selected++;
                }
                repaint();
                break;
            case KEY_NUM5:
            case -5:
                if (listener != null) {
                    // The listener has to compare against List.SELECT_COMMAND to tell this key
                    // from the stored command.
                    listener.commandAction(List.SELECT_COMMAND,
                            this);
                }
                break;
            case -7:
            case KEY_POUND:
                if (listener != null) {
                    // The stored command is passed as is; it is null until addCommand is called,
                    // and each call replaces the previous one.
                    listener.commandAction(command, this);
                }
                break;
            case KEY_NUM9:
                // This override replaces FormBase's handler, so key 9 is repeated here.
                display.setCurrent(null);
                break;
        }
    }
}
