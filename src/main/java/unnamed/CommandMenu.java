package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Pop-up command menu drawn on a canvas, growing upward from a fixed bottom edge, with one nested
 * CommandMenu per CommandGroup entry.
 */
public final class CommandMenu {

    Canvas canvas;

    private Font font;
    private int itemHeight;
    private Image highlightImage;
    private int spaceWidth;
    private int arrowSize;
    private int rowHeight;

    private Command[] commands;
    boolean[] sticky;
    public CommandHandler filter;
    private CommandListener listener;

    private CommandMenu[] subMenus;
    private boolean inSubmenu = false;

    private int selected;

    volatile int currentY;

    volatile int currentWidth;

    volatile int left;

    private int firstRowY;

    private int width;

    int bottom;

    private boolean autoWidth = false;

    /**
     * State codes: -1 hidden, 1 opening, -2 fully open, 2 closing. Only -2 draws the item rows.
     */
    volatile int state = -1;

    private AnimationThread animator;

    int widthStep = 4;

    public int slideStep = 2;

    private CommandMenu(Canvas canvas, Command[] commands, int left, int width,
            int bottom, Font font) {

        this.canvas = canvas;

        // Stored one pixel higher so the one-pixel border drawn at bottom - currentY + 1 stays
        // inside the given bottom.
        this.bottom = bottom - 1;

        this.left = left;

        this.font = font;
        // A width of -1 means auto width: setCommands sizes the menu to its widest label.
        if (width == -1) {
            autoWidth = true;
        } else {
            this.width = width;
        }
        itemHeight = font.getHeight();
        spaceWidth = font.stringWidth(" ");
        rowHeight = itemHeight;

        // Arrow side for submenu rows, e.g. a 16 px row gives (16 - 4) / 2 + 1 = 7.
        arrowSize = (rowHeight - 4) / 2 + 1;

        reset();

        if (commands != null) {
            setCommands(commands);
        }
    }

    public CommandMenu(Canvas canvas, int width, int bottom, Font font) {
        this(canvas, null, 0, width, bottom, font);
    }

    public CommandMenu(Canvas canvas, int bottom, Font font) {
        this(canvas, null, 0, -1, bottom, font);
    }

    /**
     * The highlight image needs a positive width, so an auto-width menu gets none until
     * setCommands has measured its labels.
     */
    private void createIcon() {
        if (width > 0) {
            // Highlight image for the selected row
            highlightImage = GradientImages.createGradientImage(XmlLoader.highlightColour, width,
                itemHeight);
        }
    }

    /**
     * Paints the current frame and then moves the animation one step, so each repaint from the
     * animation thread shows a new frame.
     */
    public final void paint(Graphics graphics) {

        if (state != -1) {

            graphics.setColor(XmlLoader.backgroundColour);
            graphics.fillRect(left + 1, currentY + 1, currentWidth,
                bottom - currentY);

            // Draw the manu border regions
            graphics.setColor(XmlLoader.footerColour);

            graphics.drawRect(left, currentY, currentWidth + 1,
                bottom - currentY + 1);

            if (state == -2) {

                graphics.setFont(font);

                // Draw the menu items

                int rowY = firstRowY + 1;

                // The row count comes from the y position, not commands.length. Since firstRowY =
                // bottom - rows * itemHeight, the loop stops after the last row.
                for (int row = 0; rowY < bottom; row++) {

                    // Draw highlight for the currently
                    // selected menu option

                    graphics.setColor(XmlLoader.textColour);
                    if (selected == row) {
                        graphics.setColor(XmlLoader.highlightedTextColour);

                        // Draw highlight area
                        graphics.drawImage(highlightImage, left + 1,
                            rowY, Graphics.LEFT | Graphics.TOP);
                    }
                    if (isBlocked(row)) {
                        graphics.setColor(XmlLoader.dimmedTextColour);
                    }

                    Command subCommand = commands[row];

                    graphics.drawString(subCommand.getLabel(),
                        left + 1, rowY, 0);

                    if (subCommand instanceof CommandGroup) {
                        // Places the arrow at the right edge of the content width. Auto width
                        // reserves arrowSize + spaceWidth for this.
                        int r = left + 1 + width - arrowSize;

                        graphics.fillTriangle(
                            r + 2,
                            rowY + 2, // Draw arrows pointing
                            r + 2,
                            rowY + rowHeight - 2, // toward
                            r + arrowSize - 2, // the right
                            rowY + rowHeight / 2);
                    }
                    graphics.setColor(XmlLoader.textColour);
                    rowY += itemHeight;
                }
            }

            // Draw any submenus

            if (inSubmenu) {
                CommandMenu subMenu = subMenus[selected];

                // A submenu that has closed itself ends submenu mode here, during painting.
                if (subMenu.state == -1) {
                    inSubmenu = false;
                } else {
                    subMenu.paint(graphics);
                }
            }
        }

        // Animate sliding square if applicable

        switch (state) {
            // Opening: moves up by slideStep and widens by widthStep. Both are clamped so the
            // exact equality test below is always reached.
            case 1:
                if (currentY > firstRowY) {
                    currentY -= slideStep;
                }
                if (currentWidth < width) {
                    currentWidth += widthStep;
                }
                currentY = Math.max(currentY, firstRowY);
                currentWidth = Math.min(currentWidth, width);
                if (currentY == firstRowY && currentWidth == width) {
                    state = -2;
                }
                break;
            // Closing: the reverse of opening. The selection resets to the first row once the menu
            // is fully hidden.
            case 2:
                if (currentY < bottom) {
                    currentY += slideStep;
                }
                if (currentWidth > 0) {
                    currentWidth -= widthStep;
                }
                currentY = Math.min(currentY, bottom);
                currentWidth = Math.max(currentWidth, 0);
                if (currentY == bottom && currentWidth == 0) {
                    state = -1;
                    selected = 0;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Key events are ignored while hidden. Negative codes are the common device codes for the
     * arrow and fire keys.
     */
    public final void handleKey(int keyCode) {

        if (!isVisible()) {
            return;
        }

        switch (keyCode) {
            case Canvas.KEY_NUM2:
            case -1:
                moveUp();
                canvas.repaint();
                break;
            case Canvas.KEY_NUM8:
            case -2:
                moveDown();
                canvas.repaint();
                break;
            case Canvas.KEY_NUM4:
            case -3:
                goBack();
                break;
            case Canvas.KEY_NUM6:
            case -4:
                openSubmenu();
                break;
            case Canvas.KEY_NUM5:
            case -5:
                activate();
                break;
        }
    }

    private void moveUp() {

        if (inSubmenu) {

            // If a submenu is active, then
            // move up that menu's selection

            subMenus[selected].moveUp();

        } else {

            // Otherwise move the cursor up and
            // simulate movement in a circle

            if (selected == 0) {
                // Wraps from the first row to the last. This assumes at least one command.
                selected = commands.length - 1;
            } else {
                selected -= 1;
            }
            canvas.repaint();
        }
    }

    private void moveDown() {

        if (inSubmenu) {

            // If a submenu is active, then
            // move down that menu's selection

            subMenus[selected].moveDown();
        } else {

            // Otherwise move the cursor down and
            // simulate movement in a circle

            if (selected >= commands.length - 1) {
                selected = 0;
            } else {
                selected += 1;
            }
            canvas.repaint();
        }
    }

    private void activate() {

        // Check if currently-selected command is blocked

        if (isBlocked(selected)) {

            // Block current command
            return;
        }

        if (inSubmenu) {

            // If submenu is currently active, then
            // fire the current command in that submenu

            subMenus[selected].activate();

        } else {
            Command subCommand;

            // If this is a submenu command,
            // then display it

            if ((subCommand = commands[selected]) instanceof CommandGroup) {
                openSubmenu();
            } else {

                // Fire the current command

                if (listener != null) {
                    listener.commandAction(subCommand, canvas);
                }
            }
        }
    }

    private void goBack() {

        // Close this menu, or pass the key on
        // to the active submenu

        if (!inSubmenu) {
            // Back on the top level toggles the menu closed via show(). A menu that is already
            // closing is left as it is.
            if (state == 1 || state == -2) {
                show();
            }
        } else {
            subMenus[selected].goBack();
        }
    }

    private void openSubmenu() {

        if (inSubmenu) {

            // Check if the menu is in the collapsing
            // animation state, and if so toggle it

            CommandMenu subMenu;

            // Pressing right on a collapsing submenu reopens it instead of passing the key deeper.
            if ((subMenu = subMenus[selected]).state == 2) {
                subMenu.show();
            } else {
                subMenu.openSubmenu();
            }

        } else {

            // Jump into submenu

            Command subCommand;

            if ((subCommand = commands[selected]) instanceof CommandGroup) {

                if (filter != null && filter.handleCommand(subCommand)) {
                    return;
                }

                if (state == 1 || state == -2) {
                    inSubmenu = true;
                    subMenus[selected].show();
                }
            }
        }
    }

    /**
     * Toggles between opening and closing, and also reverses an animation that is in progress. The
     * animation thread is started only if none is running.
     */
    public final void show() {

        // Hide or appear the menu

        if (inSubmenu) {
            subMenus[selected].reset();
        }

        switch (state) {
            case 1:
            case -2:
                state = 2;
                break;
            case 2:
            case -1:
                state = 1;
                break;
        }
        if (animator == null || !animator.isAlive()) {
            animator = new AnimationThread(this);
            animator.start();
        }
    }

    /**
     * A row is blocked if it is marked sticky or if the filter returns true for its command.
     */
    private boolean isBlocked(int index) {

        // If the selected command is marked as sticky
        // or the command handler's handleCommand method
        // evaluates to true for the current command,
        // then don't allow the user to select it

        if (!sticky[index] && (filter == null || !filter.handleCommand(commands[index]))) {
            return false;
        }
        return true;
    }

    /**
     * Jumps straight to hidden without animating, and resets all submenus recursively.
     */
    public final void reset() {

        // Reset the menu in case it is active

        currentY = bottom;
        currentWidth = 0;
        state = -1;
        selected = 0;
        if (subMenus != null) {
            for (int a = 0; a < commands.length; a++) {
                if (subMenus[a] != null) {
                    subMenus[a].reset();
                }
            }
            inSubmenu = false;
        }
        canvas.repaint();
    }

    public final boolean isAnimating() {

        // Ask if the menu is in animation (appearing
        // or disappearing) state

        if (state == 1 || state == 2) {
            return true;
        }
        return false;
    }

    public final boolean isVisible() {
        if (state != -1) {
            return true;
        }
        return false;
    }

    public final void setCommandListener(
            CommandListener commandListener) {
        listener = commandListener;

        if (subMenus == null) {
            return;
        }

        // Set this command listener for any submenus

        for (int a = 0; a < subMenus.length; a++) {

            CommandMenu subMenu;

            if ((subMenu = subMenus[a]) != null) {
                subMenu.setCommandListener(commandListener);
            }
        }
    }

    /**
     * Replaces all rows, clears every sticky flag and rebuilds the submenus. Any state the old
     * submenus held is lost.
     */
    public final void setCommands(Command[] commandsArray) {

        commands = commandsArray;

        sticky = new boolean[commandsArray.length];

        // The menu grows upward: e.g. bottom 200 with 3 rows of 16 px gives firstRowY 152.
        firstRowY = bottom - (commandsArray.length * itemHeight);

        if (autoWidth) {

            // Auto-size menu to size of command label text

            int maxWidth = 0;

            for (int a = 0; a < commandsArray.length; a++) {

                final Command com = commandsArray[a];

                int strWidth = font.stringWidth(com.getLabel());

                if (com instanceof CommandGroup) {
                    strWidth += arrowSize + spaceWidth;
                }
                maxWidth = Math.max(maxWidth, strWidth);
            }
            width = maxWidth;
            createIcon();
        } else {

            // If highlight icon is empty

            if (highlightImage == null) {
                createIcon();
            }
        }

        subMenus = new CommandMenu[commandsArray.length];

        // Create submenus for any submenu commands
        // found in current command set

        for (int a = 0; a < commandsArray.length; a++) {

            final Command cmd;

            if ((cmd = commandsArray[a]) instanceof CommandGroup) {

                final CommandGroup sm = (CommandGroup) cmd;

                // Each submenu opens to the right, and its bottom lines up with the lower edge of
                // its parent row a.
                subMenus[a] = new CommandMenu(canvas, null,
                    left + width + 1,
                    -1,
                    firstRowY + (itemHeight * (a + 1)),
                    font);

                subMenus[a].setCommandListener(listener);
                // Submenus share the filter object that is current now, set before their own
                // commands so that nested submenus get it too. Setting filter later does not reach
                // them.
                subMenus[a].filter = filter;
                subMenus[a].setCommands(sm.commands);
            }
        }
        canvas.repaint();
    }

    /**
     * Rebuilds the whole menu via setCommands, so sticky flags and submenus are reset.
     */
    public final void setCommandAt(Command command, int position) {
        commands[position] = command;
        setCommands(commands);
    }
}
