/*
 * Lays out one die in the middle of a 76-pixel square, with six spokes around it and up to six
 * token dots between the spokes, and runs a timed roll that changes the face every 100 ms. A
 * caller starts a roll with click() while the state is NORMAL, then passes update() the
 * milliseconds since its last call and calls draw() each frame. When the 1200 ms schedule runs
 * out, the state becomes WAITING and the last rolled face stays shown. The nested DebugPanel and
 * main() host one controller in a window with its own timing thread.
 */
package com.daltefen.cricket;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Controller draws a die surrounded by six arms and optional tokens, and
 * animates a roll of the die when clicked.
 */
public class Controller implements QuickitConstants
{
  // Die types
  public static final int TYPE_BATSMAN = 0;
  public static final int TYPE_FIELDSMAN = 1;

  /**
   * Passed to Die, giving a 42-pixel die (10 * 4 + 2).
   */
  private static final int SCALE_FACTOR = 4;
  /**
   * Spoke length from the centre, which is also half the box, so WIDTH and HEIGHT are both 76.
   */
  private static final int ARM_LEN = 38;
  private static final int TOKEN_LEN = 34;
  private static final int TOKEN_SIZE = 8;

  // Size
  public static final int WIDTH = (ARM_LEN << 1);
  public static final int HEIGHT = WIDTH;

  // States
  private int state;
  /**
   * Nothing in this class moves from WAITING back to NORMAL, so click() does nothing until a
   * caller sets NORMAL again.
   */
  public static final int NORMAL = 0;
  public static final int ANIMATING = 1;
  public static final int WAITING = 2;

  // Fields
  private int type;
  private int x, y;
  /**
   * Indexed 1 to 6 so token numbers map straight to indices; slot 0 is never set or read.
   */
  private boolean[] hasTokens;
  private Color tokenColor;
  private Die die;

  public Controller(int type, int x, int y)
  {
    this.type = type;
    this.x = x;
    this.y = y;
    this.hasTokens = new boolean[7];

    // Centres the die in the box: with a 42-pixel die, offset = 38 - 21 = 17, so the die spans x +
    // 17 to x + 59 and its centre is x + 38, where the spokes meet.
    int offset = ARM_LEN - (Die.calculateSize(SCALE_FACTOR) >> 1);
    switch (type)
    {
      case TYPE_BATSMAN:
        // Value 0 shows a blank face until the first roll.
        this.die = new Die(0, SCALE_FACTOR, DARK_GREEN, WHITE, x + offset, y + offset);
        this.tokenColor = WHITE;
        break;
      case TYPE_FIELDSMAN:
        this.die = new Die(0, SCALE_FACTOR, DARK_RED, WHITE, x + offset, y + offset);
        this.tokenColor = DARK_GREEN;
        break;
      default:
        throw new IllegalArgumentException("unknown type");
    }

    setState(NORMAL);
  }

  public void addTokenAt(int at)
  {
    // Accepts only 1 to 6; both 0 and 7 throw.
    if (at < 1 || at >= 7)
      throw new IllegalArgumentException("index out of range");

    this.hasTokens[at] = true;
  }

  public void addAllTokens()
  {
    for (int i = 1; i < 7; ++i)
      this.hasTokens[i] = true;
  }

  public void removeTokenAt(int at)
  {
    if (at < 1 || at >= 7)
      throw new IllegalArgumentException("index out of range");

    this.hasTokens[at] = false;
  }

  public void removeAllTokens()
  {
    for (int i = 1; i < 7; ++i)
      this.hasTokens[i] = false;
  }

  public int getValue()
  {
    return die.getValue();
  }

  public void clearValue()
  {
    // 0 shows a blank face, and because a rolled value is never 0, the first frame of the next
    // roll always keeps its first random pick.
    die.setValue(0);
  }

  public void setState(int newState)
  {
    this.state = newState;
  }
  
  public int getState()
  {
    return state;
  }

  public boolean contains(int x, int y)
  {
    return die.contains(x, y);
  }

  public void click()
  {
    // Clicks in ANIMATING or WAITING are ignored, so a roll cannot restart midway.
    if (getState() == NORMAL)
    {
      setState(ANIMATING);
      initAnimation();
    }
  }

  // End times of each frame of the roll animation
  private static final long[] END_TIMES = {
    100L, 200L, 300L, 400L, 500L, 600L, 700L, 800L, 900L, 1000L, 1100L, 1200L
  };

  /**
   * Roll progress, reset by initAnimation() at the start of each roll.
   */
  private long totalElapsed;
  private int curFrameIndex;
  /**
   * Marks frames whose face has already been rolled, so several update() calls inside one 100 ms
   * frame change the face only once.
   */
  private boolean[] seenFrame;

  private void initAnimation()
  {
    totalElapsed = 0L;
    curFrameIndex = 0;
    seenFrame = new boolean[END_TIMES.length];
  }

  public void update(long elapsedTime)
  {
    if (getState() == ANIMATING)
    {
      totalElapsed += elapsedTime;

      // Moves to the first frame whose end time has not yet passed. For example, a totalElapsed of
      // 250 gives index 2, because 250 exceeds 100 and 200 but not 300. A long gap can skip
      // frames: going from 50 to 350 jumps from index 0 to 3, and only frame 3 rolls.
      while (curFrameIndex < END_TIMES.length && totalElapsed > END_TIMES[curFrameIndex])
        ++curFrameIndex;

      // Past 1200 ms the roll ends, keeping the face chosen in the last frame reached.
      if (curFrameIndex >= END_TIMES.length)
      {
        setState(WAITING);
      }
      else if (!seenFrame[curFrameIndex])
      {
        seenFrame[curFrameIndex] = true;

        int last = die.getValue();
        int value = 0;
        // Picks again until the value differs from the face shown, so every frame visibly changes;
        // (int)(random * 6) + 1 always lies in 1 to 6.
        do
        {
          value = (int)(Math.random() * 6) + 1;
        }
        while (value == last);
        
        die.setValue(value);
      }
    }
  }

  public void draw(Graphics2D g2D)
  {
    g2D.setColor(Controller.WHITE);
    // The stroke is saved and restored around the 2-pixel spokes so the die and tokens use the
    // caller's stroke; the colour set here is not restored.
    Stroke lastStroke = g2D.getStroke();
    g2D.setStroke(new BasicStroke(2.0f));

    // Draw arms
    for (int slice = 0; slice <= 300; slice += 60)
    {
      // Spokes run from the box centre (x + 38, y + 38) at 0, 60, ..., 300 degrees, where 0 points
      // right and angles turn clockwise on screen; the die drawn next covers their inner ends.
      g2D.draw(new Line2D.Double(x + ARM_LEN, y + ARM_LEN,
                                 x + (int)(ARM_LEN + ARM_LEN * Math.cos(Math.toRadians(slice))),
                                 y + (int)(ARM_LEN + ARM_LEN * Math.sin(Math.toRadians(slice)))));
    }

    g2D.setStroke(lastStroke);

    // Draw die
    die.draw(g2D);

    // Draw tokens
    g2D.setColor(tokenColor);
    for (int i = 0; i < 6; ++i)
    {
      // Token slot i+1 is drawn between two arms at 60*i - 90 degrees, where the field draws
      // direction i+1.
      if (!hasTokens[i + 1])
        continue;

      // With screen y growing downward, -90 degrees puts token 1 straight up, and the rest follow
      // clockwise. Offsetting the 8-pixel ellipse by TOKEN_LEN rather than ARM_LEN keeps it
      // inside the 76-pixel box, since 34 + 34 + 8 = 76.
      int angle = 60 * i - 90;

      // Draw token
      g2D.fill(new Ellipse2D.Double(x + (int)(TOKEN_LEN + TOKEN_LEN * Math.cos(Math.toRadians(angle))),
                                    y + (int)(TOKEN_LEN + TOKEN_LEN * Math.sin(Math.toRadians(angle))),
                                    TOKEN_SIZE, TOKEN_SIZE));      
    }
  }

  /**
   * Runs its own loop thread. About every 20 ms it passes on a pending click, advances the
   * controller by the real elapsed time, draws into a 640x480 off-screen image, and asks Swing to
   * repaint from that image.
   */
  private static class DebugPanel extends JPanel implements MouseListener, Runnable
  {
    private Thread animator;
    private volatile boolean running = false;

    Controller controller;
    /**
     * Set on the event thread by mouseClicked() and cleared by the loop thread, so click() and
     * update() both run on the loop thread; volatile makes the change visible across threads.
     */
    volatile boolean cClicked;
    int dist;
    
    private Graphics2D dbg;

    public DebugPanel()
    {
      setBackground(Color.black);

      // 282 + 38 = 320 and 202 + 38 = 240, so the controller is centred in the 640x480 panel.
      controller = new Controller(Controller.TYPE_BATSMAN, 282, 202);
      cClicked = false;
                     
      addMouseListener(this);
    }

    public void addNotify()
    {
      super.addNotify();
      // The loop starts only after the panel has a native peer, which createImage() in render()
      // needs in order to return an image.
      start();
    }

    public void start()
    {
      // Prevents a second loop thread from starting if addNotify() runs again.
      if ((animator == null) && (!running))
      {
        animator = new Thread(this);
        animator.start();
      }
    }

    public void stop()
    {
      running = false;
    }

    public Dimension getPreferredSize()
    {
      return new Dimension(640, 480);
    }

    public void run()
    {
      long curTime = System.currentTimeMillis();
      running = true;

      while (running)
      {
        long elapsedTime = System.currentTimeMillis() - curTime;
        // Same as setting curTime to the time just read, so each tick's elapsed time is measured
        // from the previous tick.
        curTime += elapsedTime;

        if (cClicked)
        {
          cClicked = false;
          controller.click();
        }

        update(elapsedTime);
        render();
        repaint();

        try
        {
          Thread.sleep(20);
        }
        catch (InterruptedException ex) {}
      }
      
      // Reached once stop() clears running, which the window-closing handler does.
      System.exit(0);
    }

    public void update(long elapsedTime)
    {
      controller.update(elapsedTime);
    }

    private Image dbImage = null;

    public void render()
    {
      if (dbImage == null)
      {
        dbImage = createImage(640, 480);
        // createImage() returns null when the component is not displayable; this frame is skipped
        // and creation is tried again on the next tick.
        if (dbImage == null)
        {
          System.out.println("dbImage is null");
          return;
        }
        else
          dbg = (Graphics2D)dbImage.getGraphics();
      }

      dbg.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

      dbg.setColor(Color.black);
      dbg.fillRect(0, 0, 640, 480);

      controller.draw(dbg);
    }

    public void paintComponent(Graphics g)
    {
      super.paintComponent(g);
      // Copies the last finished off-screen frame; before the first render() only the background
      // shows.
      if (dbImage != null)
        g.drawImage(dbImage, 0, 0, null);
    }

    public void mousePressed(MouseEvent e) {}
    public void mouseReleased(MouseEvent e) {}
    public void mouseEntered(MouseEvent e) {}
    public void mouseExited(MouseEvent e) {}

    public void mouseClicked(MouseEvent e)
    {
      // Also checks NORMAL here, so clicks during or after a roll are dropped before they reach
      // the loop thread.
      if (controller.contains(e.getX(), e.getY()) &&
          controller.getState() == Controller.NORMAL)
      {
        cClicked = true;
      }
    }
  }

  public static void main(String[] args)
  {
    final DebugPanel panel = new DebugPanel();
    JFrame frame = new JFrame("Controller Debugger");
    frame.addWindowListener(new WindowAdapter()
    {
      public void windowClosing(WindowEvent e)
      {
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
