/*
 * Runs the animated splash and rules screens for a dice cricket game, drawn on a 640 by 460 board
 * image. A background thread started from addNotify calls update, render and repaint about every
 * 20 ms. update advances the screen state machine, reshuffles random coloured dice and moves a
 * ring of black squares, while render draws all of it into an off-screen image that paintComponent
 * copies to the screen. Mouse clicks and the two option buttons only set flags or the state, and
 * the next update acts on them. Losing focus freezes the changes, and the last screen stops the
 * thread and runs the transition task.
 */
package com.daltefen.cricket;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;

/**
 * Listens to its own mouse clicks and serves as the animator thread's Runnable; colour names such
 * as BLACK, WHITE, DARK_RED, DARK_GREEN and YELLOW are not defined here and come from
 * QuickitConstants.
 */
public class StartupPanel extends JComponent implements QuickitConstants, MouseListener, Runnable{
    
    /**
     * Size of the whole drawing, used both as the preferred size and as the size of the off-screen
     * image.
     */
    private static final int WIDTH = 640;
    private static final int HEIGHT = 460;
    /**
     * Drawn centred in small type along the bottom margin of the board, at baseline y = 457.
     */
    private static final String COPYRIGHT = "C O P Y R I G H T   \u00a9   2 0 0 7   A L E X   M O R G A N   -   A L L   R I G H T S   R E S E R V E D";
    
    /**
     * Only the thread that runs this panel's run loop; a fresh one is created by start when none
     * is running.
     */
    private Thread animator;
    /**
     * Volatile because the animator thread polls it each frame, while stop is called from other
     * threads such as the window listener.
     */
    private volatile boolean running = false;
    /**
     * Set from focus events on the event thread and read by the animator thread, so it is volatile
     * as well.
     */
    private volatile boolean paused = false;
    
    /**
     * Board grid size in cells: 19 rows by 27 columns, which gives the 18 horizontal and 26
     * vertical rails drawn in render.
     */
    private static final int MAX_ROW = 19;
    private static final int MAX_COL = 27;
    
    /**
     * Face and dot colour pairs for the random dice; update picks a row with randint(0, 3), so the
     * row count must stay at four or the index must change.
     */
    private static final Color[][] colors = {
        { WHITE, BLACK },
        { DARK_RED, WHITE},
        { YELLOW, BLACK },
        { DARK_GREEN, WHITE }
    };
    
    /**
     * Both come from getCursor, which falls back to the default cursor if the image resource is
     * missing; pressing swaps to the down cursor and releasing swaps back.
     */
    private Cursor mouseUpCursor,
                   mouseDownCursor;
    
    /**
     * One slot per board cell, indexed [row][column]; a slot holds one Die that update reuses and
     * recolours rather than replacing.
     */
    private Die[][] dice;
    private OptionButton rulesButton, playButton;
    /**
     * Per-step movement of the black squares: dr is added to index 0 (compared against MAX_COL)
     * and dc to index 1 (compared against MAX_ROW); each is always 1 or -1.
     */
    private int dr, dc;
    // the column and row positions on the game board of each of the 12 black bouncing dice
    private int[][] logoCoords = new int[][] {
            { 12,  5 },
            { 14,  5 },
            { 10,  6 },
            { 16,  6 },
            {  9,  8 },
            { 17,  8 },
            {  9, 10 },
            { 17, 10 },
            { 10, 12 },
            { 16, 12 },
            { 12, 13 },
            { 14, 13 }
    };
    
    /**
     * Run once when the SCREEN15 pause ends; it may stay null, in which case the animator just
     * stops.
     */
    Task transitionTask;
    
    // ========== NOTED STATES OF THE PROGRAM ==========
    private int state;
    /**
     * SCREEN1 is the shrinking intro text, SCREEN2 the growing title, SCREEN3 the choice buttons,
     * SCREEN4 to SCREEN14 the rules pages reached by clicking, and SCREEN15 the closing line
     * before the transition.
     */
    public static final int SCREEN1 = 0;
    public static final int SCREEN2 = 1;
    public static final int SCREEN3 = 2;
    public static final int SCREEN4 = 3;
    public static final int SCREEN5 = 4;
    public static final int SCREEN6 = 5;
    public static final int SCREEN7 = 6;
    public static final int SCREEN8 = 7;
    public static final int SCREEN9 = 8;
    public static final int SCREEN10 = 9;
    public static final int SCREEN11 = 10;
    public static final int SCREEN12 = 11;
    public static final int SCREEN13 = 12;
    public static final int SCREEN14 = 13;
    public static final int SCREEN15 = 14;
    
    /**
     * Set by the button listeners on the event thread and read by update on the animator thread,
     * so they are volatile; once set they are never cleared.
     */
    private volatile boolean rulesButtonClicked,
                    playButtonClicked;
    /**
     * Shared timer for the 50 ms font steps in SCREEN1 and SCREEN2 and for the 1000 ms wait in
     * SCREEN15; it is reset to zero at each of those transitions.
     */
    private long    totalElapsed;
    /**
     * Accumulates from the first frame, not from when the dice churn reaches full rate.
     */
    private long ballTimeElapsed;
    /**
     * Font size for the animated text; it goes 25 down to 0 in SCREEN1, then 0 up to 72 in
     * SCREEN2.
     */
    private int fsize;
    /**
     * Upward shift in pixels of the SCREEN2 title, raised in steps of 12 up to 60.
     */
    private int dy;
    /**
     * Upper bound on the churn loop counter in update; it starts at 2, doubles each unpaused frame
     * and is capped at 513.
     */
    private int total;
    /**
     * clicked is the left-click flag consumed by update in SCREEN1 and SCREEN2; animCompleted
     * becomes true once the title has reached its full size and full rise.
     */
    private boolean clicked,
                    animCompleted;
    
    /**
     * Graphics of dbImage, created once with the image and reused by every render call.
     */
    private Graphics2D dbg;
    
    public StartupPanel() {
        setLayout(null);
        setBackground(BLACK);
        setOpaque(true);
        setPreferredSize(new Dimension(WIDTH, HEIGHT));
        addMouseListener(this);
        setFocusable(true);
        // Focus decides pausing: while unfocused, update makes no changes and disables the
        // buttons, yet the animator keeps drawing frames.
        addFocusListener( new FocusListener() {
            public void focusGained(FocusEvent e) {
                setPaused(false);
            }
            public void focusLost(FocusEvent e) {
                setPaused(true);
            }
        });
        
        // Cells stay null until the churn in update first picks them.
        dice = new Die[MAX_ROW][MAX_COL];
        
        rulesButton = new OptionButton("Show me the rules");
        playButton = new OptionButton("Play game now");
        // Keeping the buttons unfocusable keeps focus on the panel, so pressing a button does not
        // pause the animation through focusLost.
        rulesButton.setFocusable(false);
        playButton.setFocusable(false);
        playButtonClicked = rulesButtonClicked = false;
        // Absolute positions (the layout is null) put both 165-pixel buttons side by side inside
        // the central black panel, from x 141 to 306 and from 337 to 502, at y 271.
        rulesButton.setPosition(141, 271);
        playButton.setPosition(337, 271);
        
        add(rulesButton);
        add(playButton);
        // Hidden until the title screen is clicked; update shows them on entering SCREEN3 and
        // hides them again after either one is pressed.
        rulesButton.setVisible(false);
        playButton.setVisible(false);
        
        // The listeners only raise a flag; the state change happens in update on the animator
        // thread.
        rulesButton.addActionListener(new ActionListener() {
            public synchronized void actionPerformed(ActionEvent e) {
                rulesButtonClicked = true;
            }
        });
        playButton.addActionListener(new ActionListener() {
            public synchronized void actionPerformed(ActionEvent e) {
                playButtonClicked = true;
            }
        });
        
        transitionTask = null;
        fsize = 25;
        total = 2;
        dc = 1;
        dr = 1;
        ballTimeElapsed = 0;
        clicked = false;
        mouseUpCursor = getCursor("images/mouse_up.gif");
        mouseDownCursor = getCursor("images/mouse_down.gif");
        setCursor(mouseUpCursor);
        setState(SCREEN1);
    }
    
    /**
     * Loads an image from the class path relative to this class's package and makes a custom
     * cursor whose hotspot is at (16, 16); if the resource is not found it returns the system
     * default cursor.
     */
    private Cursor getCursor(String file) {
        URL imageURL = StartupPanel.class.getResource(file);
        if (imageURL != null) {
            ImageIcon icon = new ImageIcon(imageURL);
            Image image = icon.getImage();
            return Toolkit.getDefaultToolkit().createCustomCursor(image,
                    new Point(16, 16),
                    null);
        }
        return Cursor.getDefaultCursor();
    }
    
    /**
     * No range check: any int is stored, and render draws no text screen for values outside
     * SCREEN1 to SCREEN15.
     */
    public void setState(int newState) {
        this.state = newState;
    }
    
    public int getState() {
        return this.state;
    }
    
    public void setPaused(boolean b) {
        this.paused = b;
    }
    
    public boolean isPaused() {
        return this.paused;
    }
    
    public void setTransitionTask(Task newTask) {
        this.transitionTask = newTask;
    }
    
    /**
     * Starting the thread here, after super.addNotify has made the component displayable, lets
     * createImage in render return a real image.
     */
    public void addNotify() {
        super.addNotify();
        start();
    }
    
    /**
     * A new thread is made only when none exists or the last loop has ended, which keeps to one
     * animator in the normal add-then-remove order.
     */
    public void start() {
        if (animator == null || !running) {
            animator = new Thread(this);
            animator.start();
        }
    }
    
    /**
     * Only clears the flag; the loop finishes its current frame, including the 20 ms sleep, before
     * the thread ends.
     */
    public void stop() {
        running = false;
    }
    
    /**
     * Each pass measures the milliseconds since the previous pass by moving curTime forward by
     * exactly that amount, so the time spent in update, render and sleep is all counted in the
     * next elapsedTime.
     */
    public void run() {
        long elapsedTime, curTime = System.currentTimeMillis();
        running = true;
        while (running) {
            elapsedTime = System.currentTimeMillis() - curTime;
            curTime += elapsedTime;
            update(elapsedTime);
            render();
            // repaint only schedules paintComponent on the event thread, which then copies the
            // image that render just finished.
            repaint();
            try {
                // Fixes the frame rate at roughly 50 frames per second, less the time spent in
                // update and render; an interrupt is ignored and the loop carries on.
                Thread.sleep(20); // sleep for 20 milliseconds
            } catch (InterruptedException e) {}
        }
    }
    
    /**
     * Runs under the panel's lock, as do render and mouseClicked, so a click cannot change the
     * state in the middle of a frame's update or drawing.
     */
    public synchronized void update(long elapsedTime) {
        // While paused, nothing moves: the state, dice, timers and churn rate all stay as they are
        // until focus returns.
        if (isPaused()) {
            if (rulesButton.isVisible() && playButton.isVisible()) {
                rulesButton.setEnabled(false);
                playButton.setEnabled(false);
            }
            return;
        }
        if (rulesButton.isVisible() && playButton.isVisible()) {
            rulesButton.setEnabled(true);
            playButton.setEnabled(true);
        }
        
        if (getState() == SCREEN1) {
            // Example: fsize steps 25 to 15 to 5 to -5 on three 50 ms steps, the last is clamped
            // to 0, and the screen switches to SCREEN2 with dy reset.
            if (clicked) {
                totalElapsed += elapsedTime;
                if (totalElapsed >= 50) {
                    totalElapsed = 0;
                    if (fsize > 0) fsize -= 10;
                    if (fsize <= 0){
                        fsize = 0;
                        clicked = false;
                        animCompleted = false;
                        dy = 0;
                        setState(SCREEN2);
                    }
                }
            }
        } else if (getState() == SCREEN2) {
            // Example: fsize climbs 12, 24, 36, 48, 60, 72 over six steps, then dy climbs 12 to 60
            // over five more, and the step after that sets animCompleted.
            totalElapsed += elapsedTime;
            if (totalElapsed >= 50) {
                totalElapsed = 0;
                if (fsize < 72) {
                    fsize += 12;
                }
                // The clamp guards against overshoot if the start size were not a multiple of 12,
                // so the equality test below can still succeed.
                if (fsize > 72) { fsize = 72; }
                if (fsize == 72) {
                    if (dy == 60) {
                        animCompleted = true;
                    } else {
                        dy += 12;
                    }
                }
            }
            // clicked can only be set here after animCompleted (see mouseClicked); resetting
            // totalElapsed makes the SCREEN15 wait start from zero, since no state in between adds
            // to it.
            if (clicked) {
                rulesButton.setVisible(true);
                playButton.setVisible(true);
                totalElapsed = 0;
                setState(SCREEN3);
            }
        } else if (getState() == SCREEN3) {
            // Both flags are checked in the same pass; if both are somehow set, the rules screen
            // wins.
            if (rulesButtonClicked || playButtonClicked) {
                rulesButton.setVisible(false);
                playButton.setVisible(false);
            }
            if (rulesButtonClicked) {
                setState(SCREEN4);
            } else if (playButtonClicked) {
                setState(SCREEN15);
            }
        } else if (getState() == SCREEN15) {
            // Waits just over one second on the closing line, then stops the loop; since no
            // further update follows, the transition task runs at most once.
            totalElapsed += elapsedTime;
            if (totalElapsed > 1000) {
                stop();
                if (transitionTask != null) {
                    transitionTask.execute();
                }
            }
        }
        // Ramps the churn up: 2 becomes 4, 8, and so on to 512, then 1024 is capped at 513, so
        // full rate is reached on the ninth unpaused frame.
        if (total < 513) {
            total *= 2;
            if (total > 513) total = 513;
        }
        // Steps by a random 1 to 10, averaging 5.5, so at full rate a frame touches about 93
        // random cells; the same cell may be picked twice in a frame.
        for (int count = 0; count < total; count += randint(1, 10)) {
            int i = randint(0, dice.length - 1),    // ... gives us a row coordinate
                j = randint(0, dice[i].length - 1), // ... gives us a column coordinate
                             // gives us a color (combo, i.e. index into the
                             // colors array) ...
                c = randint(0, 3); // [ (WHITE, BLACK), (DARK_RED, WHITE), (YELLOW, BLACK), (DARK_GREEN, WHITE) ]
            // A cell's Die is created the first time it is picked and only mutated afterwards, so
            // the array fills up gradually over the first frames.
            if (dice[i][j] == null) {
                dice[i][j] = new Die(randint(1, 6), 1, colors[c][0], colors[c][1]);
            } else {
                dice[i][j].setValue(randint(1, 6));
                dice[i][j].setDieColor(colors[c][0]);
                dice[i][j].setDotColor(colors[c][1]);
            }
        }
        // Because time has been gathering since the first frame, the squares may move once per
        // frame at first until the backlog drops below 100 ms; after that they move about every
        // 100 ms.
        ballTimeElapsed += elapsedTime;
        if (total == 513 && ballTimeElapsed > 100) {
            ballTimeElapsed -= 100;
            // All 12 squares move together; if any of them lands on an edge cell after moving,
            // that axis reverses for the whole group on the next step.
            int rmult = 1, cmult = 1;
            for (int i = 0; i < logoCoords.length; ++i) {
                logoCoords[i][0] += dr;
                logoCoords[i][1] += dc;
                // Example: the largest index 0 value is 17, so moving by +1 it reaches 26 (MAX_COL
                // - 1) after nine steps and dr turns to -1; index 1 starts at most 13 and reaches
                // 18 after five steps.
                if (logoCoords[i][0] == 0 || logoCoords[i][0] == MAX_COL - 1) {
                    rmult = -1;
                }
                if (logoCoords[i][1] == 0 || logoCoords[i][1] == MAX_ROW - 1) {
                    cmult = -1;
                }
            }
            dr *= rmult;
            dc *= cmult;
        }
    }
    
    /**
     * Off-screen frame the animator thread draws into; it is created lazily because createImage
     * needs a displayable component.
     */
    private Image dbImage = null;
    
    public synchronized void render() {
        int width, height, left, top, x, y;
        if (dbImage == null) {
            dbImage = createImage(WIDTH, HEIGHT);
            // Returns without drawing if the component cannot supply an image yet; the next frame
            // tries again.
            if (dbImage == null) {
                System.out.println("dbImage is null");
                return;
            } else {
                dbg = (Graphics2D)dbImage.getGraphics();
            }
        }
        dbg.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // wipe the slate - fill entire drawing area with the color BLACK
        dbg.setColor(BLACK);
        // The black fill and the olive board are redrawn in full every frame, so nothing from the
        // previous frame carries over.
        dbg.fillRect(0, 0, WIDTH, HEIGHT);
        // fill the game board area with color OLIVE green
        dbg.setColor(new Color(150, 180, 34));
        // fillRectangle2D treats both ends as inclusive, so the board spans x 11 to 628 and y 13
        // to 446.
        dbg.fill(fillRectangle2D(11, 628, 13, 446));
        // draw horizontal "rails" on the game board
        dbg.setColor(Color.black);
        for (int row = 1; row <= 18; ++row) {
            // Each horizontal rail is 3 pixels thick (physicalRow to physicalRow + 2 inclusive),
            // 23 pixels apart; row 1 sits at y 33 and row 18 at y 424.
            int physicalRow = 10 + row*23;
            dbg.fill(fillRectangle2D(11, 628, physicalRow, physicalRow + 2));
        }
        // draw vertical "rails" on the game board
        for (int col = 1; col <= 26; ++col) {
            // Vertical rails follow the same 23 pixel pitch starting at x 31, so each cell has a
            // 20 pixel interior between rails.
            int physicalCol = 8 + col*23;
            dbg.fill(fillRectangle2D(physicalCol, physicalCol + 2, 13, 446));
        }
        // draw game board copyright
        dbg.setColor(DARK_GREEN);
        dbg.setFont(new Font("Verdana", Font.PLAIN, 9));
        FontMetrics fm = dbg.getFontMetrics();
        // Centres the line horizontally across the full 640 pixel width from the measured string
        // width.
        left = (WIDTH - fm.stringWidth(COPYRIGHT)) / 2;
        dbg.drawString(COPYRIGHT, left, 457);
        // ========== draw the 12 black bouncing dice as filled squares
        for (int i = 0; i < logoCoords.length; ++i) {
            dbg.setColor(BLACK);
            // Index 0 selects the x cell and index 1 the y cell; each square covers 20 by 20
            // pixels inside its cell, for example cell (12, 5) fills x 287 to 306 and y 128 to
            // 147.
            dbg.fill(fillRectangle2D(11 + logoCoords[i][0]*23,
                         11 + logoCoords[i][0]*23 + 19,
                         13 + logoCoords[i][1]*23,
                         13 + logoCoords[i][1]*23 + 19));
        }
        // ========== draw the random colored dice, except in the central text area
        for (int i = 0; i < dice.length; ++i) {
            for (int j = 0; j < dice[i].length; ++j) {
                // i.e. if we're not going to fall inside the central text area
                if (i < 5 || i > 13 || j < 5 || j > 21) {
                    if (dice[i][j] != null) {
                        // Cell (i, j) is placed at x 15 + 23j, y 17 + 23i; the position is set on
                        // every frame because the same Die object keeps its cell.
                        dice[i][j].setPosition(8 + j*23 + 7, 10 + i*23 + 7);
                        dice[i][j].draw(dbg);
                    }
                }
            }
        }
        if (!isPaused()) {
            // ========== draw 200 "sparkle" dice at random board cells, colored
            //  like the board itself
            for (int i = 0; i < 200; ++i) {
                Die sparkle = new Die(0, 1, new Color(150, 180, 34), BLACK, 8 + randint(0, 26)*23 + 7,
                    10 + randint(0, 18)*23 + 7);
                sparkle.setBorderColor(new Color(150, 180, 34));
                sparkle.draw(dbg);
            }
        }
        dbg.setColor(Color.black);
        // The central black panel spans x 123 to 516 and y 125 to 334 inclusive; width and height
        // below are its span minus one and are used to centre text within it.
        dbg.fill(fillRectangle2D(123, 516, 125, 334));
        width = 393;
        height = 209;
        if (getState() == SCREEN1) {
            dbg.setFont(new Font("Verdana", Font.BOLD, fsize));
            fm = dbg.getFontMetrics();
            String[] text = new String[] {
                "From the",
                "Paradise Islands of",
                "Trinidad and Tobago",
                "to the Cricket Lovers",
                "of the World..."
            };
            // Total block height: every line adds its font height plus 5 pixels of spacing, and
            // top centres that block in the 209 pixel panel.
            int h = 0;
            for (int i = 0; i < text.length; ++i) {
                h += 5 + fm.getHeight();
            }
            top = (height - h) / 2;
            x = 123;
            y = 148 + top;
            for (int i = 0; i < text.length; ++i) {
                // Centring inside the panel: for example a 300 pixel wide line gets left = 46, so
                // it is drawn from x 169.
                left = (width - fm.stringWidth(text[i])) / 2;
                putText(dbg, text[i], x + left, y);
                y += 5 + fm.getHeight();
            }
        } else if (state == SCREEN2) {
            dbg.setFont(new Font("Verdana", Font.BOLD, fsize));
            fm = dbg.getFontMetrics();
            String text = "CRICKET";
            // The baseline is worked out from the full image height, then lifted by dy so the
            // title rises as dy grows to 60.
            top = (HEIGHT - (5 + fm.getHeight())) / 2;
            x = 123;
            y = top + fm.getHeight() - 10;
            left = (width - fm.stringWidth(text)) / 2;
            putText(dbg, text, x + left, y - dy);
            // The byline lines appear only after the title has finished its rise; their y values
            // are fixed and do not follow dy.
            if (animCompleted) {
                dbg.setFont(new Font("Verdana", Font.BOLD | Font.ITALIC, 24));
                fm = dbg.getFontMetrics();
                dbg.setColor(WHITE);
                text = "A Parody with Dice by";
                left = (width - fm.stringWidth(text)) / 2;
                y = 260;
                dbg.drawString(text, x + left, y);
                dbg.setFont(new Font("Verdana", Font.BOLD, 36));
                fm = dbg.getFontMetrics();
                dbg.setColor(DARK_RED);
                text = "Tumbling Cube Studio";
                left = (width - fm.stringWidth(text)) / 2;
                y += fm.getHeight() + 5;               
                dbg.drawString(text, x + left, y);
            }
        } else if (getState() == SCREEN3) {
            dbg.setFont(new Font("Verdana", Font.BOLD, 48));
            fm = dbg.getFontMetrics();
            x = 123;
            // The title sits near the top of the panel so that the option buttons at y 271 stay
            // below it.
            y = 133 + fm.getHeight() + 20;
            String text = "PG CRICKET";
            left = (width - fm.stringWidth(text)) / 2;
            putText(dbg, text, x + left, y);
        } else if (getState() == SCREEN4) {
            dbg.setFont(new Font("Verdana", Font.BOLD, 16));
            fm = dbg.getFontMetrics();
            String[] text = new String[] {
                "",
                "Cricket is played by two teams that",
                "take turns at BATTING and FIELDING.",
                "",
                "The RED DIE is the BOWLER and the",
                "GREEN DIE is the current BATSMAN."
            };
            dbg.setColor(Color.white);
            x = 123;
            // Rules pages share one pattern: a fixed 16 point font, a first baseline just below
            // the panel's top edge, and 5 pixels added between lines; empty strings act as spacer
            // lines.
            y = 133 + fm.getHeight() + 5;
            for (int i = 0; i < text.length; ++i) {
                left = (width - fm.stringWidth(text[i])) / 2;
                dbg.drawString(text[i], x + left, y);
                y += 5 + fm.getHeight();
            }
        } else if (getState() == SCREEN5) {
            dbg.setFont(new Font("Verdana", Font.BOLD, 16));
            fm = dbg.getFontMetrics();
            String[] text = new String[] {
                "",
                "If you decide to field first, distribute",
                "the RED Fieldsmen among the thirty-",
                "six positions on the board, and then ...",
                "",
                "BOWL BY ROLLING THE RED DIE."
            };
            dbg.setColor(Color.white);
            x = 123;
            y = 133 + fm.getHeight() + 5;
            for (int i = 0; i < text.length; ++i) {
                left = (width - fm.stringWidth(text[i])) / 2;
                dbg.drawString(text[i], x + left, y);
                y += 5 + fm.getHeight();
            }
        } else if (getState() == SCREEN6) {
            dbg.setFont(new Font("Verdana", Font.BOLD, 16));
            fm = dbg.getFontMetrics();
            String[] text = new String[] {
                "The number on the RED DIE indicates",
                "the DISTANCE THE BALL WILL TRAVEL",
                "if and when the Batsman hits it.",
                "",
                "Numbers on the GREEN DIE indicate the",
                "DIRECTIONS in which the ball can be hit."
            };
            dbg.setColor(Color.white);
            x = 123;
            y = 133 + fm.getHeight() + 20;
            for (int i = 0; i < text.length; ++i) {
                left = (width - fm.stringWidth(text[i])) / 2;
                dbg.drawString(text[i], x + left, y);
                y += 5 + fm.getHeight();
            }
        } else if (getState() == SCREEN7) {
            dbg.setFont(new Font("Verdana", Font.BOLD, 16));
            fm = dbg.getFontMetrics();
            String[] text = new String[] {
                "",
                "The Batsman looks at the number on the",
                "RED DIE and checks the placement of the",
                "Fielders on the board. He will then ...",
                "",
                "BAT BY ROLLING THE GREEN DIE."
            };
            dbg.setColor(Color.white);
            x = 123;
            y = 133 + fm.getHeight() + 5;
            for (int i = 0; i < text.length; ++i) {
                left = (width - fm.stringWidth(text[i])) / 2;
                dbg.drawString(text[i], x + left, y);
                y += 5 + fm.getHeight();
            }
        } else if (getState() == SCREEN8) {
            dbg.setFont(new Font("Verdana", Font.BOLD, 16));
            fm = dbg.getFontMetrics();
            String[] text = new String[] {
                "If the field position is OCCUPIED by a",
                "Fieldsman, the Batsman is CAUGHT OUT.",
                "",
                "We mark the field position by placing",
                "the Batsman on the board and a zero",
                "next to his number on the Score Card."
            };
            dbg.setColor(Color.white);
            x = 123;
            y = 133 + fm.getHeight() + 20;
            for (int i = 0; i < text.length; ++i) {
                left = (width - fm.stringWidth(text[i])) / 2;
                dbg.drawString(text[i], x + left, y);
                y += 5 + fm.getHeight();
            }
        } else if (getState() == SCREEN9) {
            dbg.setFont(new Font("Verdana", Font.BOLD, 16));
            fm = dbg.getFontMetrics();
            String[] text = new String[] {
                "However, if the field position is NOT",
                "OCCUPIED, the Batsman is NOT OUT.",
                "",
                "We place a WHITE Score Marker on the",
                "board as a reminder of the amount of",
                "RUNS MADE."
            };
            dbg.setColor(Color.white);
            x = 123;
            y = 133 + fm.getHeight() + 20;
            for (int i = 0; i < text.length; ++i) {
                left = (width - fm.stringWidth(text[i])) / 2;
                dbg.drawString(text[i], x + left, y);
                y += 5 + fm.getHeight();
            }
        } else if (getState() == SCREEN10) {
            dbg.setFont(new Font("Verdana", Font.BOLD, 16));
            fm = dbg.getFontMetrics();
            String[] text = new String[] {
                "If the position is unoccupied and the",
                "position following it is also unoccupied",
                "the BALL WILL ROLL UNTIL IT IS STOPPED",
                "by a Fieldsman or the border of the field.",
                "",
                "We place a Score Marker on the board."
            };
            dbg.setColor(Color.white);
            x = 123;
            y = 133 + fm.getHeight() + 20;
            for (int i = 0; i < text.length; ++i) {
                left = (width - fm.stringWidth(text[i])) / 2;
                dbg.drawString(text[i], x + left, y);
                y += 5 + fm.getHeight();
            }
        } else if (getState() == SCREEN11) {
            dbg.setFont(new Font("Verdana", Font.BOLD, 16));
            fm = dbg.getFontMetrics();
            String[] text = new String[] {
                "FIELDSMEN'S POSITIONS ON THE BOARD",
                "MAY BE REARANGED as often as their",
                "Captain wishes. Changes must be made",
                "before the Bowler delivers a new ball."
            };
            dbg.setColor(Color.white);
            x = 123;
            // This page has only four lines, so it starts 45 pixels lower than the others to sit
            // nearer the middle of the panel.
            y = 133 + fm.getHeight() + 45;
            for (int i = 0; i < text.length; ++i) {
                left = (width - fm.stringWidth(text[i])) / 2;
                dbg.drawString(text[i], x + left, y);
                y += 5 + fm.getHeight();
            }
        } else if (getState() == SCREEN12) {
            dbg.setFont(new Font("Verdana", Font.BOLD, 16));
            fm = dbg.getFontMetrics();
            String[] text = new String[] {
                "When the Batsman is caught out, we mark",
                "the position by placing him on the board.",
                "We also remove all the Score Markers",
                "while adding the runs indicated by them",
                "and we record this total next to the",
                "Batsman's number on the Score Card"
            };
            dbg.setColor(Color.white);
            x = 123;
            y = 133 + fm.getHeight() + 20;
            for (int i = 0; i < text.length; ++i) {
                left = (width - fm.stringWidth(text[i])) / 2;
                dbg.drawString(text[i], x + left, y);
                y += 5 + fm.getHeight();
            }
        } else if (getState() == SCREEN13) {
            dbg.setFont(new Font("Verdana", Font.BOLD, 16));
            fm = dbg.getFontMetrics();
            String[] text = new String[] {
                "When all the Batsmen are out, the runs",
                "scored by each Batsman is added on",
                "the Score Card for a team total.",
                "",
                "The teams change sides with the",
                "fielding team going in to bat."
            };
            dbg.setColor(Color.white);
            x = 123;
            y = 133 + fm.getHeight() + 20;
            for (int i = 0; i < text.length; ++i) {
                left = (width - fm.stringWidth(text[i])) / 2;
                dbg.drawString(text[i], x + left, y);
                y += 5 + fm.getHeight();
            }
        } else if (getState() == SCREEN14) {
            dbg.setFont(new Font("Verdana", Font.BOLD, 16));
            fm = dbg.getFontMetrics();
            String[] text = new String[] {
                "The team with the higher score is the",
                "WINNER.",
                "",
                "(Anytime the second team accumulates",
                "more runs than the first team, they may",
                "declare themselves the winners.)"
            };
            dbg.setColor(Color.white);
            x = 123;
            y = 133 + fm.getHeight() + 20;
            for (int i = 0; i < text.length; ++i) {
                left = (width - fm.stringWidth(text[i])) / 2;
                dbg.drawString(text[i], x + left, y);
                y += 5 + fm.getHeight();
            }
        } else if (getState() == SCREEN15) {
            dbg.setFont(new Font("Verdana", Font.BOLD | Font.ITALIC, 18));
            fm = dbg.getFontMetrics();
            String[] text = new String[] {
                "",
                "",
                " A lovely day for Cricket,",
                "blue skies and gentle breeze..."
            };
            dbg.setColor(Color.white);
            x = 123;
            y = 133 + fm.getHeight() + 20;
            for (int i = 0; i < text.length; ++i) {
                left = (width - fm.stringWidth(text[i])) / 2;
                dbg.drawString(text[i], x + left, y);
                y += 5 + fm.getHeight();
            }
        }
    }
    
    /**
     * Copies the finished frame; before the first render, only the background set by
     * super.paintComponent is shown.
     */
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (dbImage != null) {
            g.drawImage(dbImage, 0, 0, null);
        }
    }
    
    /**
     * Left click starts the intro, confirms the title once its animation ends, and advances
     * SCREEN4 to SCREEN14 one page each, so a click on SCREEN14 moves to SCREEN15; on SCREEN3 only
     * the buttons act.
     */
    public synchronized void mouseClicked(MouseEvent e) {
        if (e.getButton() == MouseEvent.BUTTON1) {
            if (getState() == SCREEN1) {
                clicked = true;
            } else if (getState() == SCREEN2 && animCompleted) {
                clicked = true;
            } else if (getState() > SCREEN3 && getState() < SCREEN15) {
                setState(getState() + 1);
            }
        } else if (e.getButton() == MouseEvent.BUTTON3) {
            if (getState() > SCREEN4 && getState() < SCREEN15) {
                setState(getState() - 1);
            }
        }
    }
    public void mousePressed(MouseEvent e) {
        setCursor(mouseDownCursor);
    }
    public void mouseReleased(MouseEvent e) {
        setCursor(mouseUpCursor);
    }
    public void mouseEntered(MouseEvent e) {}
    public void mouseExited(MouseEvent e) {}
    
    /**
     * Rounded pill button drawn by hand: content fill and border painting are off, so Swing draws
     * only the label on top of the shapes drawn here.
     */
    private class OptionButton extends JButton {
        private static final int WIDTH = 165;
        private static final int HEIGHT = 20;
        private static final int ARC_SIZE = 12;
        public OptionButton(String text) {
            super(text);
            setFont(new Font("Arial", Font.BOLD, 14));
            setPreferredSize(new Dimension(WIDTH, HEIGHT));
            setContentAreaFilled(false);
            setBorderPainted(false);
            setFocusPainted(false);
        }
        public void setPosition(int x, int y) {
            setBounds(x, y, WIDTH, HEIGHT);
        }
        protected void paintComponent(Graphics g) {
            Graphics2D g2D = (Graphics2D)g;
            g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2D.setColor(BLACK);
            // The black square behind the pill fills the corners left outside the rounded shape,
            // matching the panel behind it.
            g2D.fill(new Rectangle2D.Double(0, 0, WIDTH, HEIGHT));
            Color forecolor = Color.black,
                  textBackcolor = Color.white;
            // Armed means the mouse is held down over the button; the colours then swap to white
            // text on black for feedback.
            if (getModel().isArmed()) {
                forecolor = Color.white;
                textBackcolor = Color.black;
            }
            g2D.setColor(textBackcolor);
            g2D.fill(new RoundRectangle2D.Double(0, 0, WIDTH, HEIGHT, ARC_SIZE, ARC_SIZE));
            // Changing the foreground before super.paintComponent makes the label use the colour
            // picked for this state.
            setForeground(forecolor);
            super.paintComponent(g);
        }
    }
    
    // ========== RECTANGLE DRAWING METHODS
    
    /*
     * xmin is the x-coordinate of the LEFT LEADING EDGE
     * xmax is the x-coordinate of the RIGHT LEADING EDGE
     * ymin is the y-coordinate of the TOP LEADING EDGE
     * ymax is the y-coordinate of the BOTTOM LEADING EDGE
     */
    private Rectangle2D drawRectangle2D(int xmin, int xmax, int ymin, int ymax) {
        if (xmin > xmax) {
            return drawRectangle2D(xmax, xmin, ymin, ymax);
        } else if (ymin > ymax) {
            return drawRectangle2D(xmin, xmax, ymax, ymin);
        } else {
            return new Rectangle2D.Double(xmin, ymin, xmax - xmin, ymax - ymin);
        }
    }
    /**
     * Treats the bounds as inclusive pixel edges, hence the +1 on width and height, and swaps
     * either pair if given reversed; for example (11, 628) gives a width of 618.
     */
    private Rectangle2D fillRectangle2D(int xmin, int xmax, int ymin, int ymax) {
        if (xmin > xmax) {
            return fillRectangle2D(xmax, xmin, ymin, ymax);
        } else if (ymin > ymax) {
            return fillRectangle2D(xmin, xmax, ymax, ymin);
        } else {
            return new Rectangle2D.Double(xmin, ymin, xmax - xmin + 1, ymax - ymin + 1);
        }
    }
    
    // ========== TEXT DRAWING (STENCIL TO GIVE IT A 3D LOOK AND FEEL) METHODS ==========
    private void putText(Graphics2D dbg, String text, int x, int y) {
        dbg.setColor(DARK_GREEN);
        dbg.drawString(text, shiftWest(x, 1), shiftNorth(y, 1));
        dbg.drawString(text, shiftWest(x, 1), shiftSouth(y, 1));
        dbg.drawString(text, shiftEast(x, 1), shiftNorth(y, 1));
        dbg.drawString(text, shiftEast(x, 1), shiftSouth(y, 1));
        dbg.setColor(DARK_RED);
        dbg.drawString(text, x, y);
    }
    private int shiftNorth(int value, int offset) {
        return value - offset;
    }
    private int shiftSouth(int value, int offset) {
        return value + offset;
    }
    private int shiftEast(int value, int offset) {
        return value + offset;
    }
    private int shiftWest(int value, int offset) {
        return value - offset;
    }
    
    // ========== RANDOM INTEGER GENERATOR METHOD
    
    private static int randint(int min, int max) {
        if (max < min) {
            // reverse
            return randint(max, min);
        } else {
            return (int)(Math.random()*(max - min + 1) + min);
        }
    }
    
    /**
     * Stand-alone harness that shows the panel in a window; closing the window stops the animator
     * and EXIT_ON_CLOSE then ends the process.
     */
    public static void main(String[] args) {
        final StartupPanel panel = new StartupPanel();
        JFrame frame = new JFrame("StartupPanel Debugger");
        frame.addWindowListener( new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                panel.stop();
            }
        });
        frame.getContentPane().setLayout(new BorderLayout());
        frame.getContentPane().add(panel, BorderLayout.CENTER);
        frame.pack();
        frame.setVisible(true);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    }

}
