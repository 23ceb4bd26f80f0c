/*
 * Keeps one team's batting record and paints it onto a Graphics2D that the caller supplies, either
 * as a table or as a one-line strip. Each row holds two die faces, runs and balls, and running
 * totals are kept alongside. addStat appends a row and updates the totals. draw reads the rows and
 * the display flags on every call, so any change shows on the next draw. A nested debug panel
 * drives two boards from mouse clicks inside a double-buffered loop on its own thread, and main
 * opens that panel in a window.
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
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Rectangle2D;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class ScoreBoard implements QuickitConstants {

  public String team;
  public int x, y;

  //One row per batsman: 0th is the direction die, 1st is the distance die,
  //2nd is total number of runs scored and 3rd is number of balls taken. 4th is reset to 0.
  public int[][] stats;

  /**
   * Counts the filled rows and is also the next row to write, so it stays between 0 and
   * MAX_PLAYERS.
   */
  public int curIndex;
  public boolean showSubTotals;
  public boolean showCompact;
  public boolean isVisible;
  /**
   * Sums of every r and b passed to addStat, kept so the compact and subtotal lines need not add
   * up the rows again.
   */
  public int runs, balls;
  public Color headingColor;
 
  public ScoreBoard(String name, int x, int y){
    team = name;
    this.x = x;
    this.y = y;
    stats = new int[MAX_PLAYERS][5];
    curIndex = 0;
    showCompact = false;
    showSubTotals = false;
    isVisible = true; 
    balls = 0;
    runs = 0;
    headingColor = WHITE;
  }//constructor

  //returns false once all 11 rows are filled
  public boolean addStat(final int dir, final int dist, final int r, final int b){
    // Prevents a write past the last row. The false result lets a caller react to a full board, as
    // the debug panel does by switching the board to compact view.
    if(curIndex == MAX_PLAYERS) return false;

    stats[curIndex][0] = dir;
    stats[curIndex][1] = dist;
    stats[curIndex][2] = r;
    stats[curIndex][3] = b;
    stats[curIndex][4] = 0;
    runs += r;
    balls += b;
    curIndex++;

    return true;
  }

  public void setShowSubTotals(final boolean b){
    showSubTotals = b;
  }

  public void setShowCompact(final boolean b){
    showCompact = b;
  }

  public void setVisible(final boolean b){
    isVisible = b;
  }

  public void setHeadingColor(final Color c){
    headingColor = c;
  }

  /**
   * Returns at once when hidden. Compact mode paints one strip with the team name and the padded
   * totals, then returns. Otherwise it paints a white band for the heading plus one line per row,
   * then a black row for each batsman, then an optional subtotal line.
   */
  public void draw(Graphics2D g2D){
    if(!isVisible) return;
    g2D.setFont(new Font("Verdana", Font.BOLD, 10));
    FontMetrics fm = g2D.getFontMetrics();
    int h = fm.getHeight();
    // Width is measured from a fixed sample heading rather than the real team name, so every board
    // has the same width whatever the name's length.
    int width = fm.stringWidth(" Team A   Runs   Balls   Time  ");
    String heading, r, b, t;
    heading = " " + team + "   Runs   Balls   Time  ";

    if(showCompact){
      // Pads to three digits: 7 becomes "007", 45 becomes "045" and 123 stays "123". Values of
      // 1000 or more print wider, and negative values get the "00" prefix.
      r = (runs < 10) ? "00" : ((runs < 100) ? "0" : "");
      r += runs;
      b = (balls < 10) ? "00" : ((balls < 100) ? "0" : "");
      b += balls;
      // The time column is always the constant "0:00". Nothing in this class tracks time.
      t = "0:00";
      heading = team;
      //just show team, r, b, t.
      g2D.setColor(headingColor);
      g2D.fill(new Rectangle2D.Double(x, y, width, h));
      g2D.setColor(BLACK);
      g2D.drawString(heading, x+3, y+h-3);
      // Offsets 58, 94 and 129 are reused for every row and for the subtotal line so that the
      // columns line up.
      g2D.drawString(r, x+58, y+h-3);
      g2D.drawString(b, x+94, y+h-3);
      g2D.drawString(t, x+129, y+h-3);

      return;
    }

    int vspace = 3;
    int height = 0; 
    // Computes height as (curIndex + 1) * h + vspace. For example, 3 rows with h of 13 gives 4 *
    // 13 + 3 = 55. Each row then paints its own black boxes over this white area.
    for(int i = 0; i < curIndex + 1; i++) 
      height += h;
    height += vspace;

    g2D.setColor(WHITE);
    g2D.fill(new Rectangle2D.Double(x, y, width, height));

    g2D.setColor(BLACK);
    g2D.drawString(heading, x, y+h-1);

    // The first row starts one line plus vspace below the heading baseline area.
    height = h + vspace;

    //the actual scores
    for(int i = 0; i < curIndex; i++){
      // Numbers batsmen with two digits: index 0 shows "01" and index 9 shows "10".
      String p = (i < 9) ? "0" : "";
      p += (i+1);
      int pwidth = fm.stringWidth(p);
      g2D.setColor(BLACK);
      g2D.fill(new Rectangle(x+2, y+height, pwidth+2, 12));
      g2D.setColor(WHITE);
      g2D.drawString(p, x+3, y+height+10);

      // Die faces come from columns 0 and 1 of the row and are drawn 20 and 34 pixels from the
      // board's left edge.
      Die greenDie = new Die(stats[i][0], 1, DARK_GREEN, WHITE, x + 20, y+height); 
      greenDie.draw(g2D);
      Die redDie = new Die(stats[i][1], 1, DARK_RED, WHITE, x + 34, y+height); 
      redDie.draw(g2D);

      g2D.setColor(BLACK);
      g2D.fill(new Rectangle2D.Double(x+48, y+height, 111, 12));
      g2D.setColor(WHITE);
      r = (stats[i][2] < 10) ? "00" : ((stats[i][2] < 100) ? "0" : "");
      r += stats[i][2];
      b = (stats[i][3] < 10) ? "00" : ((stats[i][3] < 100) ? "0" : "");
      b += stats[i][3];
      t = "0:00";
      g2D.drawString(r, x + 58, y +height+10);
      g2D.drawString(b, x + 94, y +height+10);
      g2D.drawString(t, x + 129, y +height+10);
      // Advancing by one font height here leaves height pointing just below the last row, which is
      // where the subtotal line is drawn.
      height += h; //to get into position for next player

    }

    if(showSubTotals){
      g2D.setColor(WHITE);
      g2D.fill(new Rectangle2D.Double(x, y + height, width, h));
      g2D.setColor(BLACK);
      // The label reads "SubTotal" until every row is filled, then changes to "Total".
      if(curIndex < MAX_PLAYERS)
        g2D.drawString("SubTotal", x, y+height+10);
      else
        g2D.drawString("Total", x+10, y+height+10);
      
      r = (runs < 10) ? "00" : ((runs < 100) ? "0" : "");
      r += runs;
      b = (balls < 10) ? "00" : ((balls < 100) ? "0" : "");
      b += balls;
      t = "0:00";
      g2D.drawString(r, x + 58, y +height+10);
      g2D.drawString(b, x + 94, y +height+10);
      g2D.drawString(t, x + 129, y +height+10);
    }
  }


  /**
   * Test harness. A loop thread renders both boards into an off-screen image about every 20 ms,
   * and repaint copies that image to the screen.
   */
  private static class DebugPanel extends JPanel implements MouseListener, Runnable {

    private Thread animator;
    private volatile boolean running = false;

    ScoreBoard s;
    ScoreBoard t;

    public DebugPanel(){
      setBackground(Color.black);
      s = new ScoreBoard("Team A",420, 20);
      s.setShowSubTotals(true);
      t = new ScoreBoard("Team B",420, 35);
      t.setShowSubTotals(true);
      addMouseListener(this);
    }//constructor

    /**
     * Starting the loop here waits until the panel is displayable, since createImage returns null
     * before that. In that case render only prints a message and returns.
     */
    public void addNotify(){
      super.addNotify();
      start();
    }

    public void start()
    {
      // Prevents a second loop thread from being started.
      if (animator == null && !running) {
	animator = new Thread(this);
	animator.start();
      }
    }

    public void stop()
    {
      // Only clears the flag. The loop sees it on its next pass, leaves, and then ends the
      // process.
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
	// elapsedTime is the time since the previous pass. update receives it but does nothing with
	// it.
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
      // Ending the loop exits the whole JVM, which is how closing the window ends the program.
      System.exit(0);

    }//run

    public void update(long elapsedTime){
    }

    private Image dbImage = null;
    private Graphics2D dbg;


    public void render(){
      // The off-screen image and its graphics are created once, on the first successful call, and
      // reused afterwards.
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
      t.draw(dbg);

    }
    public void paintComponent(Graphics g) {
      super.paintComponent(g);
      if (dbImage != null)
	g.drawImage(dbImage, 0, 0, null);
    }

    /**
     * Each click adds a fixed row to s. Once s is full, it turns compact with a yellow strip and
     * later clicks go to t, which turns compact when it fills too.
     */
    public void mouseClicked(MouseEvent e) {
      boolean res = s.addStat(2, 2, 45, 12);
      if(!res){ //can't add anymore
        s.setShowCompact(true);
        s.setHeadingColor(YELLOW);
        boolean res2 = t.addStat(1, 5, 23, 10);
        if(!res2){
          t.setShowCompact(true);
        }//if
      }//if
    }

    public void mousePressed(MouseEvent e) {}
    public void mouseReleased(MouseEvent e) {}
    public void mouseEntered(MouseEvent e) {}
    public void mouseExited(MouseEvent e) {}
  }

  /**
   * Closing the window calls stop, which ends the loop and exits. EXIT_ON_CLOSE is also set.
   */
  public static void main(String[] args){
    final DebugPanel panel = new DebugPanel();
    JFrame frame = new JFrame("ScoreBoard Debugger");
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




}//ScoreBoard
