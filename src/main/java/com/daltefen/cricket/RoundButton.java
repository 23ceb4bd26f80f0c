package com.daltefen.cricket;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.RoundRectangle2D;

import javax.swing.JButton;
import javax.swing.JFrame;

/**
 * This is a customized button with a rounded border and text colour rendering.
 */
public class RoundButton extends JButton {
  /**
   * Painting uses these fixed sizes, not the current bounds; setPosition() and the preferred size
   * keep the two equal.
   */
  private static final int WIDTH = 121;
  private static final int HEIGHT = 24;
  private static final Font DEFAULT_FONT = new Font("Arial", Font.BOLD, 14);
  private Color borderColor;
  private static final int BORDER_WIDTH = 3;
  private static final int ARC_SIZE = 12;
  /**
   * Constructs a <code>RoundButton</code> object.
   *
   * @param text        The text for the button.
   * @param borderColor The colour for the border.
   */
  public RoundButton(String text, Color borderColor) {
    super(text);
    this.borderColor = borderColor;
    setFont(DEFAULT_FONT);
    setPreferredSize(new Dimension(WIDTH, HEIGHT));
    // The content area and border are not painted, so super.paintComponent() only adds the text
    // over the shapes drawn here.
    setContentAreaFilled(false);
    setBorderPainted(false);
    setFocusPainted(false);
  }
  /**
   * This method is used to position this <code>RoundButton</code>
   *
   * @param x The x-coordinate.
   * @param y The y-coordinate.
   */
  public void setPosition(int x, int y) {
    setBounds(x, y, WIDTH, HEIGHT);
  }
  /**
   * This method is used to 'paint' this <code>RoundButton</code>
   *
   * @param g The graphics object to use for rendering.
   */
  @Override
  protected void paintComponent(Graphics g) {
    // Drawing on a disposed copy keeps the anti-aliasing hint and colours out of g.
    Graphics2D g2d = (Graphics2D)g.create();
    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
    g2d.setColor(borderColor); // fill with border color
    g2d.fill(new RoundRectangle2D.Double(0,0,WIDTH,HEIGHT,ARC_SIZE,ARC_SIZE));
    Color forecolor = Color.black; // foreground (text of button)
    Color textBackcolor = Color.white; // background for text rendering
    // Armed means pressed with the pointer over the button; the colours are then inverted.
    if (getModel().isArmed()) {
      forecolor = Color.white;
      textBackcolor = Color.black;
    }
    if (!getModel().isEnabled()) {
      forecolor = Color.gray;
    }
    // draw button internals...
    g2d.setColor(textBackcolor);
    // The fill is inset by BORDER_WIDTH on each side plus one pixel so the outline drawn next
    // fits: 121 - 6 - 1 = 114 wide and 24 - 6 - 1 = 17 high.
    g2d.fill(new RoundRectangle2D.Double(BORDER_WIDTH,BORDER_WIDTH,WIDTH-BORDER_WIDTH*2-1,HEIGHT-BORDER_WIDTH*2-1,ARC_SIZE-2,ARC_SIZE-2));
    // internal border
    g2d.setColor(Color.black);
    g2d.draw(new RoundRectangle2D.Double(BORDER_WIDTH,BORDER_WIDTH,WIDTH-BORDER_WIDTH*2-1,HEIGHT-BORDER_WIDTH*2-1,ARC_SIZE-2,ARC_SIZE-2));
    g2d.dispose();
    // This is set before super.paintComponent() so the text is drawn in the colour chosen for the
    // current state.
    setForeground(forecolor);
    super.paintComponent(g);
  }
  public static void main(String[] args) {
    JFrame frame = new JFrame("Round Buttons");
    frame.setLayout(null);
    frame.setSize(200,200);
    RoundButton b1 = new RoundButton("Demo Match",Color.white);
    b1.setPosition(10, 25);
    RoundButton b2 = new RoundButton("Field First",Color.red.darker());
    b2.setPosition(10, 75);
    RoundButton b3 = new RoundButton("Bat First",Color.green.darker());
    b3.setPosition(10, 125);
    frame.add(b1); frame.add(b2); frame.add(b3);
    frame.setVisible(true);
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
  }
}
