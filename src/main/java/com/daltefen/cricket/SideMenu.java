/*
 * Builds a fixed-size start menu from two parts: three RoundButtons added to a parent component,
 * and a background with yellow frames and centred captions painted by draw. setPosition,
 * setVisible and setEnabled apply each change to all three buttons, so they stay matched to the
 * painted background. Callers attach behaviour through the paired add and remove listener methods.
 * A nested debug panel paints the menu in a double-buffered loop, and main shows it in a window.
 */
package com.daltefen.cricket;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class SideMenu implements QuickitConstants{

  //SideMenu Dimension
  public static final int WIDTH = 143;
  /**
   * The outer yellow frame stops 14 pixels above this height, leaving room for the last caption
   * line below it.
   */
  public static final int HEIGHT = 210;
  private int x, y;
  private boolean visible, enabled;

  private RoundButton demoButton, fieldButton, batButton;

  /**
   * The buttons become children of parent immediately. draw paints only the background behind
   * them, not the buttons themselves.
   */
  public SideMenu(JComponent parent, int x, int y){
    this.x = x;
    this.y = y;
    visible = true;
    enabled = true;

    demoButton = new RoundButton("Demo Match", Color.white);
    // The offsets 37, 109 and 157 are repeated in setPosition, so a change here must be made there
    // too.
    demoButton.setPosition(x + 12, y + 37);
    demoButton.setFocusable(false);
    fieldButton = new RoundButton("Field First",Color.red.darker());
    fieldButton.setPosition(x + 12, y + 109);
    fieldButton.setFocusable(false);
    batButton = new RoundButton("Bat First", Color.green.darker().darker());
    batButton.setPosition(x + 12, y + 157);
    batButton.setFocusable(false);

    parent.add(demoButton);
    parent.add(fieldButton);
    parent.add(batButton);
  }//constructor

  /**
   * Moves the painted area and all three buttons together, using the same offsets as the
   * constructor.
   */
  public void setPosition(int x, int y){
    this.x = x;
    this.y = y;
    demoButton.setPosition(x + 12, y + 37);
    fieldButton.setPosition(x + 12, y + 109);
    batButton.setPosition(x + 12, y +157);
  }

  /**
   * Hides the painted background and all three buttons together.
   */
  public void setVisible(boolean b){
    visible = b;
    demoButton.setVisible(b);
    fieldButton.setVisible(b);
    batButton.setVisible(b);
  }

  /**
   * draw does not consult this flag. Only the buttons react to it.
   */
  public void setEnabled(boolean b){
    enabled = b;
    demoButton.setEnabled(b);
    fieldButton.setEnabled(b);
    batButton.setEnabled(b);
  }

  public boolean isVisible(){
    return visible;
  }

  public boolean isEnabled(){
    return enabled;
  }

  public void addDemoButtonActionListener(ActionListener a){
    demoButton.addActionListener(a);
  }

  public void addFieldButtonActionListener(ActionListener a){
    fieldButton.addActionListener(a);
  }

  public void addBatButtonActionListener(ActionListener a){
    batButton.addActionListener(a);
  }

  public void removeDemoButtonActionListener(ActionListener a){
    demoButton.removeActionListener(a);
  }

  public void removeFieldButtonActionListener(ActionListener a){
    fieldButton.removeActionListener(a);
  }

  public void removeBatButtonActionListener(ActionListener a){
    batButton.removeActionListener(a);
  }

  public void draw(Graphics2D g2D){
    if(!visible) return;

    g2D.setColor(BLACK);
    g2D.fillRect(x, y, WIDTH, HEIGHT);
    g2D.setColor(YELLOW);
    g2D.drawRect(x, y, WIDTH-1, HEIGHT-14);
    // The top box, 72 pixels tall, frames the demo caption and button. The lower box starts at y +
    // 76, is 118 pixels tall, and frames the play captions and the other two buttons.
    g2D.drawRect(x+2, y+2, WIDTH-5, 72);
    g2D.drawRect(x+2, y+76, WIDTH-5, 118);

    g2D.setFont(new Font("Tahoma", Font.PLAIN, 10));
    FontMetrics metrics = g2D.getFontMetrics();
    String text = "Please click here";
    // Centres each caption in a 138-pixel band that starts 2 pixels in. For example, a 100-pixel
    // string gives left = 2 + (138 - 100) / 2 = 21.
    int left = 2 + (138 - metrics.stringWidth(text))/2;
    g2D.drawString(text, x + left, y + 17);
    text = "if you want to see a";
    left = 2 + (138 - metrics.stringWidth(text))/2;
    g2D.drawString(text, x + left, y + 17 + 12);

    text = "If you want to play a";
    left = 2 + (138 - metrics.stringWidth(text))/2;
    g2D.drawString(text, x + left, y + 89 + 2);

    text = "match, do you want to";
    left = 2 + (138 - metrics.stringWidth(text))/2;
    g2D.drawString(text, x + left, y + 89 + 12);

    text = "or would you rather";
    left = 2 + (138 - metrics.stringWidth(text))/2;
    g2D.drawString(text, x + left, y + 149);

    text = "Buttons override menu choices";
    left = 2 + (138 - metrics.stringWidth(text))/2;
    // The note line sits at the bottom edge, below the outer frame.
    g2D.drawString(text, x + left, y + HEIGHT - 1);
  }

  /**
   * Test harness. A loop thread paints the menu into an off-screen image about every 20 ms, and
   * repaint copies that image to the screen.
   */
  private static class DebugPanel extends JPanel implements MouseListener, Runnable {

    private Thread animator;
    private volatile boolean running = false;

    SideMenu s;

    public DebugPanel(){
      setBackground(Color.black);
      s = new SideMenu(this, 248, 135);
      // With a null layout, no layout manager rearranges the buttons that the SideMenu constructor
      // has just added.
      setLayout(null);
      addMouseListener(this);
    }//constructor

    public void addNotify(){
      super.addNotify();
      // The loop starts only once the panel is displayable, so that createImage in render can
      // return an image.
      start();
    }

    public void start()
    {
      if (animator == null && !running) {
	animator = new Thread(this);
	animator.start();
      }
    }

    public void stop()
    {
      running = false;
    }

    public Dimension getPreferredSize(){
      return new Dimension(640,480);
    }

    public void run(){
      long curTime = System.currentTimeMillis();
      running = true;
      long elapsedTime;
      while(running){
	elapsedTime = System.currentTimeMillis() - curTime;
	curTime += elapsedTime;
	update(elapsedTime);
	render();
	repaint();
	try{
	  Thread.sleep(20);
	}catch(InterruptedException ex) {
	}
      }
      // Ending the loop exits the JVM. The window listener in main triggers this through stop.
      System.exit(0);

    }//run

    public void update(long elapsedTime){
    }

    private Image dbImage = null;
    private Graphics2D dbg;


    public void render(){
      if (dbImage == null){
	 dbImage = createImage(640, 480);
	if (dbImage == null) {
	  System.out.println("dbImage is null");
	  return;
	}
	else
	  dbg = (Graphics2D) dbImage.getGraphics();
      } //no image;

      dbg.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

      dbg.setColor(Color.black);
      dbg.fillRect(0, 0, 640, 480);
      s.draw(dbg);

    }
    public void paintComponent(Graphics g) {
      super.paintComponent(g);
      if (dbImage != null)
	g.drawImage(dbImage, 0, 0, null);
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {}
    public void mouseReleased(MouseEvent e) {}
    public void mouseEntered(MouseEvent e) {}
    public void mouseExited(MouseEvent e) {}
  }

  public static void main(String[] args){
    final DebugPanel panel = new DebugPanel();
    JFrame frame = new JFrame("Controller Debugger");
    frame.addWindowListener(new WindowAdapter() {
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

}//sidemenu
