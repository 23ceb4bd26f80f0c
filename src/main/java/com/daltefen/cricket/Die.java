/*
 * Draws a square die face showing 0 (blank) to 6 pips, with every dimension derived from one
 * integer scale factor, and tests whether a point falls inside it. Side length, pip offsets and
 * pip size all grow together with the scale. An outline rectangle, kept in step with position and
 * size, backs the hit test. Setting the value checks its range, while colours and scale can be
 * changed freely; main() shows one die in a window.
 */
package com.daltefen.cricket;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JFrame;

/**
 * Die represents a drawable die showing a value from 0 (blank) to 6.
 */
public class Die
{
  private int value;
  private int scaleFactor;
  private int size;
  private Color dieColor;
  private Color dotColor;
  private Color borderColor;
  private int x;
  private int y;
  /**
   * Hit-test rectangle; it does not follow x, y or size on its own, so it is rebuilt whenever any
   * of them changes.
   */
  private Shape outline;

  /**
   * The primary constructor will create the die with its upper-left corner at
   * (x, y).
   */
  public Die(int value, int scaleFactor, Color dieColor, Color dotColor, int x, int y)
  {
    // setValue() checks the range, so a value outside 0 to 6 makes construction throw.
    setValue(value);
    setScaleFactor(scaleFactor);
    setDieColor(dieColor);
    setDotColor(dotColor);
    setBorderColor(Color.black);
    this.x = x;
    this.y = y;
    // setScaleFactor() built the outline while x and y were still 0, so it must be rebuilt once
    // the position is set.
    outline = new Rectangle2D.Double(x, y, size, size);
  }

  /**
   * The secondary constructor will create the die at coordinates (0, 0).
   */
  public Die(int value, int scaleFactor, Color dieColor, Color dotColor)
  {
    this(value, scaleFactor, dieColor, dotColor, 0, 0);
  }

  public boolean contains(int x, int y)
  {
    // Rectangle2D containment includes the top and left edges but not the bottom and right, so a
    // 42-pixel die at x covers x through x + 41.
    return outline.contains(x, y);
  }

  public int getValue()
  {
    return value;
  }

  public int getScaleFactor()
  {
    return scaleFactor;
  }

  public int getSize()
  {
    return size;
  }

  public Color getDieColor()
  {
    return dieColor;
  }

  public Color getDotColor()
  {
    return dotColor;
  }

  public int getX()
  {
    return x;
  }

  public int getY()
  {
    return y;
  }
  
  public void setValue(int value)
  {
    // 0 is allowed and draws no pips.
    if (value < 0 || value > 6)
      throw new IllegalArgumentException("value must be between 0 and 6 inclusive: " + value);

    this.value = value;
  }

  public void setScaleFactor(int scaleFactor)
  {
    // Values below 1 are raised to 1, so a die is never smaller than 12 pixels.
    this.scaleFactor = scaleFactor < 1 ? 1 : scaleFactor;
    this.size = calculateSize(this.scaleFactor);
    this.outline = new Rectangle2D.Double(x, y, size, size);
  }

  public void setDieColor(Color color)
  {
    this.dieColor = color;
  }

  public void setDotColor(Color color)
  {
    this.dotColor = color;
  }

  public void setBorderColor(Color color)
  {
    this.borderColor = color;
  }

  public void setPosition(int x, int y)
  {
    this.x = x;
    this.y = y;
    this.outline = new Rectangle2D.Double(x, y, size, size);
  }

  public static int calculateSize(int scaleFactor)
  {
    assert scaleFactor > 0;
    // Ten grid units plus 2 pixels, so scale 4 gives 42. With assertions off, a non-positive scale
    // gives 0.
    return scaleFactor <= 0 ? 0 : 10 * scaleFactor + 2;    
  }

  public void draw(Graphics2D g2D)
  {
    Color oldColor = g2D.getColor();

    // Die
    g2D.setColor(dieColor);
    g2D.fill(new Rectangle2D.Double(x, y, size, size));

    // Dots
    int t1 = 1 * scaleFactor + 1;
    int t2 = 4 * scaleFactor + 1;
    int t3 = 7 * scaleFactor + 1;

    g2D.setColor(dotColor);
    // 0 matches no case and leaves the face blank.
    switch (value)
    {
      case 1:
        fillDot(g2D, x + t2, y + t2);
        break;
      case 2:
        fillDot(g2D, x + t3, y + t1);
        fillDot(g2D, x + t1, y + t3);
        break;
      case 3:
        fillDot(g2D, x + t3, y + t1);
        fillDot(g2D, x + t2, y + t2);
        fillDot(g2D, x + t1, y + t3);
        break;
      case 4:
        fillDot(g2D, x + t1, y + t1);
        fillDot(g2D, x + t3, y + t1);
        fillDot(g2D, x + t1, y + t3);
        fillDot(g2D, x + t3, y + t3);
        break;
      case 5:
        fillDot(g2D, x + t1, y + t1);
        fillDot(g2D, x + t3, y + t1);
        fillDot(g2D, x + t2, y + t2);
        fillDot(g2D, x + t1, y + t3);
        fillDot(g2D, x + t3, y + t3);
        break;
      case 6:
        fillDot(g2D, x + t1, y + t1);
        fillDot(g2D, x + t1, y + t2);
        fillDot(g2D, x + t1, y + t3);
        fillDot(g2D, x + t3, y + t1);
        fillDot(g2D, x + t3, y + t2);
        fillDot(g2D, x + t3, y + t3);
        break;
    }

    // Border
    g2D.setColor(borderColor);
    // Drawn one pixel short so that, with a 1-pixel stroke, the border falls on the die's last row
    // and column instead of outside the filled square.
    g2D.draw(new Rectangle2D.Double(x, y, size - 1, size - 1));

    // Restore old color
    g2D.setColor(oldColor);
  }

  private void fillDot(Graphics2D g2D, int x, int y)
  {
    // Pip diameter is twice the scale factor; x and y give the pip's top-left corner.
    g2D.fill(new Ellipse2D.Double(x, y, scaleFactor << 1, scaleFactor << 1));
  }

  /**
   * The debug function shows the result of draw().
   */
  public static void main(String[] args)
  {
    JFrame frame = new JFrame("Die Debugger");

    Canvas canvas = new Canvas()
    {
      // Scale 1 gives a 12-pixel die showing three pips on a diagonal.
      Die die = new Die(3, 1, Color.red, Color.white, 50, 50);

      public void paint(Graphics g)
      {
        Graphics2D g2D = (Graphics2D)g;
        g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        die.draw(g2D);
      }

      public Dimension getPreferredSize()
      {
        return new Dimension(640, 480);
      }
    };

    frame.getContentPane().add(canvas);
    frame.pack();
    frame.setVisible(true);
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
  }
}
