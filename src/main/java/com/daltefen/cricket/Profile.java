package com.daltefen.cricket;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * This class is an animated illustration used to display where the ball travels on the field.
 */
public class Profile extends JComponent implements QuickitConstants {
  /**
   * Fixed drawing size; the constructor's setBounds makes the component exactly 250 by 90 pixels.
   */
  public static final int WIDTH = 250;
  public static final int HEIGHT = 90;
  /**
   * Corners of the pitch strip. PY1 and PY2 are shared by every strip, so all rings sit in the
   * band from y 75 to 82.
   */
  private static final double PX1 = 1.0;
  private static final double PY1 = 75.0;
  private static final double PX2 = 23.0;
  private static final double PY2 = 82.0;
  private int x;
  private int y;
  private Die dirDie = new Die(0, 1, DARK_GREEN, WHITE, 6, 63);
  private Die[] distDice = new Die[6];
  private int state; // panel state... NORMAL, ANIMATING, WAITING
  public static final int NORMAL = 0; // normal state
  public static final int ANIMATING = 1; // changing display
  public static final int WAITING = 2; // awaiting user to reset the state
  private boolean[] hasFielder; // markers
  private double lastBallx;
  private double lastBally; // last ball
  private double ballx;
  private double bally; // this ball
  private Color lastBallColor;
  private Color ballColor;
  private int landAt; // where the ball lands
  private int rollTo; // target for ball (where to stop)
  private int ground;
  private int compas; // 16*landAt
  private int toWhat;
  private int slice;
  private int itsGreen;
  private int loop;
  private int hop; // 32*loop
  private double angle; // in radians
  private boolean justLanded;
  private static final long DELAY = 100L; // delay between frames
  private long totalElapsed; // total elapsed time since last frame
  private int animState; // track state within an animation
  private static final int STRIKE = 0; // ball in flight after being struck
  private static final int ROLL = 1; // ball rolling along ground
  private static final int WAIT = 2; // waiting until animation ends
  /**
   * Constructor
   */
  public Profile(int x, int y) {
    /*
     * Each die sits just after the left edge of its ring, so only the right edge x2 of the
     * previous ring needs to be tracked to position both the rings and the dice.
     */
    double x2 = 48.6;
    // Ring r spans from the previous x2 + 1 to x2 + 32, the same as in paintComponent, and its die
    // sits 10 px in. For r = 0 the ring is 49.6 to 80.6 and the die is at x 59.
    for (int r = 0; r < distDice.length; r++) {
      double x1 = x2 + PX1;
      x2 += RINGWIDTH;
      distDice[r] = new Die(r + 1, 1, DARK_RED, WHITE, (int) (x1 + 10.0), 34);
    }
    setState(NORMAL);
    setBounds(x, y, WIDTH, HEIGHT);
    setOpaque(false);
  }
  /**
   * This method is for setting the state of the panel.
   *
   * @param newState The state.
   */
  public void setState(int newState) {
    state = newState;
  }
  /**
   * This method is for getting the state of the panel.
   *
   * @return The state of the panel.
   */
  public int getState() {
    return state;
  }
  /**
   * This method should be called to 'reset' this <code>Profile</code> to its normal state, in which
   * no ball is drawn. If the <code>Profile</code> happens to be performing an animation while this
   * method is called, then this method has no effect, i.e., the <code>Profile</code> must first finish
   * its animation.
   */
  public void reset() {
    // This is ignored while ANIMATING, so a running animation always completes. From WAITING or
    // NORMAL it returns to NORMAL, where no ball or fielders are drawn.
    if (getState() != ANIMATING) {
      setState(NORMAL);
      dirDie.setValue(0); // clear the direction die
    }
  }
  /**
   * This method is used to draw an animated illustration on this <code>Profile</code>. When the
   * animation finishes, the <code>Profile</code> goes into a WAITING state, i.e., waiting for the user
   * to reset this <code>Profile</code>.
   *
   * @param dir       the direction of the ball.
   * @param landAt    Where the ball lands.
   * @param rollTo    Where the ball stops along the field.
   * @param hasFielder A <code>boolean[]</code> that indicates where the fielders are.
   * @throws IllegalArgumentException if hasFielder.length is not 7.
   */
  public void animate(int dir, int landAt, int rollTo, boolean[] hasFielder) {
    dirDie.setValue(dir);
    this.landAt = landAt; // where the ball lands (prior to rolling)
    this.rollTo = rollTo; // where the roll stops
    // hasFielder[landAt] is read when the ball lands, so a landAt outside 0 to 6 makes update()
    // throw.
    if (hasFielder.length != 7) {
      throw new IllegalArgumentException("illegal length");
    }
    this.hasFielder = hasFielder; // target fields where fielders are
    /*
     * Every trajectory starts from the same ball position.
     */
    lastBallx = ballx = 8;
    lastBally = bally = 65;
    lastBallColor = GRAY;
    ballColor = WHITE;
    hop = loop = itsGreen = slice = ground = 0;
    angle = 0.0;
    // At angle 0 the flight ends at x = 35 + 2*compas = 35 + 32*landAt, which is the fielder
    // marker of that ring.
    compas = landAt * 16;
    // toWhat is a whole multiple of the step 180/(4+landAt), so slice reaches it exactly after
    // 3+landAt steps. For landAt = 6 the step is 18 and toWhat is 162, which takes ten frames.
    toWhat = (180 / (4 + landAt)) * (3 + landAt);
    justLanded = false;
    totalElapsed = 0L;
    animState = STRIKE;
    setState(ANIMATING);
  }
  /**
   * This method computes the animation for the <code>Profile</code>.
   *
   * @param elapsedTime The time passed between cycles of the game loop.
   */
  public void update(long elapsedTime) {
    // Nothing moves unless ANIMATING, so a WAITING ball stays where it stopped.
    if (getState() == ANIMATING) {
      totalElapsed += elapsedTime;
      // The test is strict, so a frame advances only after more than 100 ms. A long elapsedTime
      // replays several frames at once so the ball keeps pace.
      while (totalElapsed > DELAY && animState != WAIT) {
        switch (animState) {
          case STRIKE:
            // The angle sweeps from -toWhat up to 0 degrees. Its sine is negative there, which
            // lifts the ball above y 65 in an arc.
            angle = Math.toRadians(slice - toWhat);
            lastBallx = ballx;
            lastBally = bally;
            ballx = (24 + compas) + ((compas + 16) * Math.cos(angle)) - 5.0;
            // At angle 0, y is 65; the one-pixel nudge on landing puts the ball at 66, the fielder
            // marker row.
            bally = 70.0 + ((16 + (compas / 2)) * Math.sin(angle)) - 5.0;
            if (slice == toWhat) {
              // The ball only rolls forward; a rollTo at or below landAt stops it where it lands.
              if (landAt < rollTo) { // if need to roll ball along infield
                animState = ROLL;
                loop = landAt + 1;
                slice = 0;
              } else {
                animState = WAIT;       // new animation will override WAIT state
                // A fielder in the landing ring turns the ball dark green and moves it 13 px left
                // of the marker.
                if (hasFielder[landAt] == true) {
                  ballColor = DARK_GREEN;
                  lastBallx = ballx;
                  ballx = ballx - 13.0;
                }
                lastBally = bally;
                bally = bally + 1.0; // nudge ball down one pixel
              }
            } else {
              slice += (180 / (4 + landAt));
            }
            break;
          case ROLL:
            // Each hop is a half circle of radius 16 over one ring in four frames (slice 0, 45,
            // 90, 135). It ends at x = 35 + 32*loop, the marker of ring loop.
            hop = loop * RINGWIDTH;
            angle = Math.toRadians(slice - 135);
            lastBallx = ballx;
            lastBally = bally;
            ballx = (24 + hop) + ((RINGWIDTH / 2) * Math.cos(angle)) - 5.0;
            bally = 70.0 + ((RINGWIDTH / 2) * Math.sin(angle)) - 5.0;
            // Stopping needs loop to equal rollTo exactly; loop only grows from landAt + 1.
            if (loop == rollTo && slice == 135) { // if arrived at roll boundary
              animState = WAIT; // wait until explicitly reset
              lastBally = bally;
              bally = bally + 1.0; // nudge ball down one pixel
            }
            else if (slice == 135) {
              slice = 0;
              loop++;
            } else {
              slice += 45;
            }
            break;
          default:
            throw new IllegalStateException();
          // it is necessary that each case explicitly calls
          // 'break', because if it fell through to this
          // case, then an exception is thrown.
        } // end switch
        // The trail ball is moved onto the ball, so only the final position shows while WAITING.
        if (animState == WAIT) {
          lastBallx = ballx;
          lastBally = bally;
          setState(WAITING); // in WAIT state you can reset()
        }
        // Leftover time carries into the next update and is cleared by the next animate().
        totalElapsed -= DELAY; // consume one frame's delay
      } // end while
    } // end if
  } // end update() { ...
  /**
   * This method draws the <code>Profile</code>.
   */
  @Override
  public void paintComponent(Graphics g) {
    Graphics2D g2D = (Graphics2D)g;
    g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
    g2D.setColor(PITCH_COLOR);
    g2D.fill(fillRectangle2D(PX1, PY1, PX2, PY2));
    double x1 = 24.0;
    double x2 = 48.6;
    g2D.setColor(SLIPS_COLOR);
    g2D.fill(fillRectangle2D(x1, PY1, x2, PY2));
    dirDie.draw(g2D);
    for (int r = 0; r < 6; r++) {
      x1 = x2 + PX1;
      x2 += RINGWIDTH;
      g2D.setColor(RINGS_COLOR[r]);
      g2D.fill(fillRectangle2D(x1, PY1, x2, PY2));
      distDice[r].draw(g2D);
    }
    // Only animate() sets hasFielder, so drawing here relies on animate() having run before the
    // state left NORMAL.
    if (getState() != NORMAL) { // if animating or waiting, draw fielders and ball
      g2D.setColor(DARK_RED);
      for (int i = 1; i <= 6; i++) {
        // The marker for ring i is at x 35 + 32i, so ring 1 is at 67; index 0 gets no marker.
        int hop = i * RINGWIDTH;
        if (hasFielder[i] == true) {
          g2D.fill(new Ellipse2D.Double(35 + hop, 66, 8, 8));
        }
      } // fielder markers drawn
      g2D.setColor(lastBallColor);
      g2D.fill(new Ellipse2D.Double(lastBallx, lastBally, 8, 8));
      g2D.setColor(ballColor);
      g2D.fill(new Ellipse2D.Double(ballx, bally, 8, 8));
    }
  } // end paintComponent
  /**
   * This method returns a drawable <code>Rectangle2D</code> from the given parameters.
   *
   * @param x1 The x-coordinate of the upper-left
   *           corner of the specified rectangular shape.
   * @param y1 The y-coordinate of the upper-left
   *           corner of the specified rectangular shape.
   * @param x2 The x-coordinate of the lower-right
   *           corner of the specified rectangular shape.
   * @param y2 The y-coordinate of the lower-right
   *           corner of the specified rectangular shape.
   * @return A <code>Rectangle2D</code> with all parameters drawable.
   */
  private static Rectangle2D fillRectangle2D(double x1, double y1, double x2, double y2) {
    // The corners become width and height, so (1, 75, 23, 82) gives a 22 by 7 rectangle.
    return new Rectangle2D.Double(x1, y1, x2 - x1, y2 - y1);
  }
  /**
   * Standalone harness: a click flies the ball to ring 6, where a fielder stands, and another
   * click resets it.
   */
  private static class DebugPanel extends JPanel implements MouseListener, Runnable {
    private Thread animator; // the game loop thread
    private volatile boolean running = false; // the animation loop runs while true
    Profile p;
    volatile boolean clicked;
    /**
     * DebugPanel constructor
     */
    public DebugPanel() {
      setBackground(Color.black);
      // A null layout lets the Profile keep the bounds its constructor set.
      setLayout(null);
      p = new Profile(195, 195);
      add(p);
      clicked = false;
      addMouseListener(this);
    }
    /**
     * Starts the animation once the panel is displayable.
     */
    @Override
    public void addNotify() {
      super.addNotify(); // creates the peer
      start();
    }
    /**
     * This method starts the animation thread
     */
    public void start() {
      // animator is never cleared, so at most one loop thread is ever started for this panel.
      if (animator == null && !running) {
        animator = new Thread(this);
        animator.start();
      }
    }
    /**
     * This method stops the animation
     */
    public void stop() {
      running = false;
    }
    /**
     * This method returns the preferred size of this <code>DebugPanel</code>
     *
     * @return The preferred size of this <code>DebugPanel</code>.
     */
    @Override
    public Dimension getPreferredSize() {
      return new Dimension(640, 480);
    }
    public void run() {
      long curTime = System.currentTimeMillis();
      running = true;
      // stop() ends this loop, and leaving the loop exits the JVM.
      while (running) {
        long elapsedTime = System.currentTimeMillis() - curTime;
        curTime += elapsedTime;
        // Clicks only set this flag on the event thread; the animation starts here, on the loop
        // thread, on its next pass.
        if (clicked) {
          clicked = false;
          boolean[] hasFielder = new boolean[7];
          hasFielder[3] = true;
          hasFielder[6] = true;
          // The ball lands in ring 6 with rollTo 6, so there is no roll, and hasFielder[6] turns
          // the ball green.
          p.animate(1, 6, 6, hasFielder);
        }
        update(elapsedTime);
        render();
        repaint();
        try {
          Thread.sleep(20);
        }
        catch (InterruptedException e) {}
      }
      System.exit(0);
    }

    public void update(long elapsedTime) {
      p.update(elapsedTime);
    }
    private Image dbImage = null; // image for the back buffer
    private Graphics2D dbg; // graphics object for drawing offscreen
    /**
     * This method clears the back buffer.
     */
    public void render() {
      if (dbImage == null) { // create the back buffer for rendering
        // createImage returns null until the panel is displayable. dbImage then stays null, so the
        // next frame retries.
        dbImage = createImage(640, 480);
        if (dbImage == null) {
          System.out.println("dbImage is null");
          return;
        } else {
          dbg = (Graphics2D) dbImage.getGraphics(); // get its graphics context
        }
      }
      dbg.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
      dbg.setColor(Color.black);
      dbg.fillRect(0, 0, 640, 480); // clear the window
    }
    /**
     * This method is used to 'paint' this <code>DebugPanel</code>.
     *
     * @param g The graphics object for rendering.
     */
    @Override
    public void paintComponent(Graphics g) {
      super.paintComponent(g); // accounts for background color
      if (dbImage != null) {
        g.drawImage(dbImage, 0, 0, null); // copy the back buffer to this JPanel
      }
    }
    // MouseListener
    public void mouseClicked(MouseEvent e) {
      // Clicks made while ANIMATING are ignored.
      if (p.getState() == NORMAL) {
        clicked = true;
      } else if (p.getState() == WAITING) {
        p.reset();
      }
    }

    public void mousePressed(MouseEvent e) {}
    public void mouseReleased(MouseEvent e) {}
    public void mouseEntered(MouseEvent e) {}
    public void mouseExited(MouseEvent e) {}
  }

  public static void main(String[] args) {
    final DebugPanel panel = new DebugPanel();
    JFrame frame = new JFrame("Profile Debugger");
    frame.addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(WindowEvent e) {
        panel.stop();
      }
    });
    frame.getContentPane().setLayout(new FlowLayout());
    frame.getContentPane().add(panel);
    frame.pack();
    frame.setVisible(true);
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
  }
}
