/*
 * Keeps a list of messages with the newest first and paints them upward from the bottom of a fixed
 * box. The first character of each message sets its style: '-' lines are yellow bulleted entries,
 * '*' lines are dark red bold with the marker removed, and all others are dark green bold
 * headings. updateHeading swaps the newest heading in place. A nested debug panel adds cycling
 * sample messages on clicks and repaints in a double-buffered loop.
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
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class StatusArea implements QuickitConstants{

  //StatusArea Dimension
  public static final int WIDTH = 170;
  public static final int HEIGHT = 110;
  private int x, y;
  private boolean isVisible;
  /**
   * Index 0 is the newest message. draw walks from index 0, so the newest message sits at the
   * bottom.
   */
  private List <String> stackOfMessages;

  public StatusArea(int x, int y){
    this.x = x;
    this.y = y;
    isVisible = true;
    stackOfMessages = new ArrayList<String>();
  }//constructor

  public void setPosition(int x, int y){
    this.x = x;
    this.y = y;
  }

  public void setVisible(boolean b){
    isVisible = b;
  }


  public void addMessage(final String m){
    // Inserting at the front keeps the list newest-first.
    stackOfMessages.add(0, m);
  }

  //replaces the newest message that is not a '-' or '*' line
  public void updateHeading(final String heading){
    // Scans from the newest entry and replaces the first one that is not a '-' or '*' line at the
    // same index, so the order is kept. Every message must be non-empty, because charAt(0) is read
    // here and in draw.
    int index = -1;
    for(int i = 0 ; i < stackOfMessages.size(); i++){
      if(stackOfMessages.get(i).charAt(0) != '-' && stackOfMessages.get(i).charAt(0) != '*'){
        index = i;
        break;
      }//if
    }//for

    if(index < 0) return; //couldn't find one
    
    stackOfMessages.remove(index);
    stackOfMessages.add(index, heading);
  }

  public void clear(){
    stackOfMessages.clear();
  }

  public void draw(Graphics2D g2D){
    if(!isVisible) return;

    int sx = 0;
    // Baselines start 5 pixels above the box's bottom and rise by one line height plus 1 for each
    // message.
    int sy = HEIGHT - 5;
    String s;

    boolean ok = true;
    int i;
    for(i = 0; i < stackOfMessages.size(); i++){
      s = stackOfMessages.get(i);
      if(s.charAt(0) == '-'){
        g2D.setColor(Color.yellow);
        g2D.setFont(new Font("Tahoma", Font.PLAIN, 10)); 
        // Indents '-' lines by 5, '*' lines by 2 and headings by 0. sx is reset after each
        // message.
        sx += 5;
      }else if(s.charAt(0) == '*'){
        g2D.setFont(new Font("Tahoma", Font.BOLD, 10));
        g2D.setColor(DARK_RED);
        sx += 2;
        s = s.substring(1);
      }else{
        g2D.setFont(new Font("Tahoma", Font.BOLD, 10));
        g2D.setColor(DARK_GREEN);
      }

      FontMetrics fm = g2D.getFontMetrics();
    

      // Once the next line would rise within one line height of the top, ok turns false and stays
      // false. From then on, only the oldest message is drawn, at the last baseline. With a line
      // height of 13, baselines run 105, 91, 77, 63, 49, 35 and stop at 21, so the six newest
      // messages plus the oldest are shown.
      if((sy - fm.getHeight() - 1) < fm.getHeight())
        ok = false;

      if(ok || (!ok && i+1 == stackOfMessages.size())){  
        if(s.charAt(0) == '-'){ 
          g2D.setColor(Color.white);
          // Draws a white 5-pixel dot, and the text, minus its dash, starts 7 pixels to its right.
          g2D.fillOval(x + sx - 2, y + sy - 5, 5, 5);
          g2D.setColor(Color.yellow);
          g2D.drawString(s.substring(1), x + sx + 7, y + sy);
        }else{
          g2D.drawString(s, x + sx, y + sy);
        }
      }

      sx = 0;
      if((sy - fm.getHeight() - 1) >= fm.getHeight())
        sy = sy - fm.getHeight() - 1;

    }//for
  }

  /**
   * Test harness. Each click adds the next sample message, and a loop thread redraws the area
   * about every 20 ms.
   */
  private static class DebugPanel extends JPanel implements MouseListener, Runnable {

    private Thread animator;
    private volatile boolean running = false;

    StatusArea s;

    /**
     * The samples use the '-' and '*' prefixes that draw recognises.
     */
    String [] text = {"-Lands safe on G1 R6", "-Lands on G1 R5 and rolls to R6", "*Caught out at G1 R2 for 12 runs"};
    int index;
    public DebugPanel(){
      setBackground(Color.black);
      s = new StatusArea(235, 185);
      s.addMessage("Batsman 01");
      index = 0;
      addMouseListener(this);
    }//constructor

    public void addNotify(){
      super.addNotify();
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
      System.exit(0);

    }//run

    public void update(long elapsedTime){
    }

    private Image dbImage = null;
    private Graphics2D dbg;


    /**
     * render and mouseClicked lock the same panel. This keeps the event thread from changing the
     * list while the loop thread walks it in draw.
     */
    public synchronized void render(){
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

    public synchronized void mouseClicked(MouseEvent e) {
      int n = text.length;
      s.addMessage(text[index++]);
      // Wraps index back to 0 after the last sample, so clicks cycle through the three samples.
      if(index == n) index = 0;
    }

    public void mousePressed(MouseEvent e) {}
    public void mouseReleased(MouseEvent e) {}
    public void mouseEntered(MouseEvent e) {}
    public void mouseExited(MouseEvent e) {}
  }

  public static void main(String[] args){
    final DebugPanel panel = new DebugPanel();
    JFrame frame = new JFrame("StatusArea Debugger");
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

}//statusarea
