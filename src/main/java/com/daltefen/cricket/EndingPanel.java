/*
 * Plays a short closing animation and then ends the whole program. A background thread started
 * from addNotify loops about every 20 ms: gameUpdate advances a state machine, gameRender paints
 * the full frame into an off-screen image, and repaint has Swing copy that image to the screen in
 * paintComponent. The states walk a die face from 1 to 6 by sliding white dots outward or back to
 * the centre, then show the word End for about a second. After that the loop stops and run calls
 * System.exit. The fields state, slides, value, drawDie and delay carry progress from update to
 * render.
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
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * BLACK, DARK_RED and WHITE are used unqualified here, so they resolve through QuickitConstants.
 */
public class EndingPanel extends JPanel implements QuickitConstants, Runnable
{
	//panel size
	private static final int WIDTH=640;
	/**
	 * The off-screen image is created at this same size and is copied to the panel at 0,0.
	 */
	private static final int HEIGHT=462;

	private Thread animator;
	//used to keep the animation thread running
	private volatile boolean running=false;
	/**
	 * Face value of the foreground die: it starts at 1, rises by one at the end of each stage up
	 * to 6, and SIX puts it back to 1.
	 */
	private int value;
	private Die die;

	private int state;

	//animation states: NORMAL waits, ONE..SIX slide the dots, SHOW_END shows "End"
	private static final int NORMAL=0;
	private static final int ONE=1;
	private static final int TWO=2;
	private static final int THREE=3;
	private static final int FOUR=4;
	private static final int FIVE=5;
	private static final int SIX=6;
	private static final int SHOW_END=7;

	/**
	 * Base unit for the die geometry; each sliding dot is 2*edge = 40 pixels across.
	 */
	private int edge=20;
	private int dieX=219;
	private int dieY=129;
	/**
	 * Top-left of the centre dot's bounding box: 219+4*20+1 = 300, and dotY = 129+81 = 210.
	 * Sliding dots are drawn at these coordinates plus or minus slides.
	 */
	private int dotX=dieX+4*edge+1;
	private int dotY=dieY+4*edge+1;
	private int dieSize=10*edge+2;

	/**
	 * Milliseconds gathered since the last step; each step resets it to 0, so time beyond the
	 * threshold is dropped.
	 */
	private long totalElapsed;
	/**
	 * Pixel offset of the sliding dots. It moves in steps of 10 between 0 and 60, and each stage
	 * ends only on an exact equality test, so the step must divide 60.
	 */
	private int slides;
	/**
	 * Threshold for the next step: 1000 for the opening wait, 25 per slide step, tDelay for the
	 * pause after a stage, and 10 after the last stage.
	 */
	private int delayTime;

	public EndingPanel(){
		setBackground(BLACK);
		setOpaque(true);
		setPreferredSize(new Dimension(WIDTH,HEIGHT));

		value=1;
		die=new Die(value,edge,DARK_RED,WHITE,dieX,dieY);

		totalElapsed=0L;

		drawDie=true;
		delayTime=1000;
		setState(NORMAL);
	}

	public void setState(int newState){
		state=newState;
	}

	public int getState(){
		return state;
	}

	public void addNotify(){
		super.addNotify();
		//when the stage window is made visible
		//start the animation thread
		start();
	}

	public void start(){
		// Called from addNotify; running becomes true only once run starts on the new thread.
		if((animator == null) || !running){
			animator=new Thread(this);
			animator.start();
		}
	}

	public void stop(){running=false;}

	public void run()
	{

		// STEP 1: Initialization

		// Sleep about 20ms between screen updates.
		long curTime=System.currentTimeMillis();

		running=true;

		// STEP 2: Game loop.
		while(running)
		{
			// Time since the previous tick; adding it to curTime keeps curTime equal to now for
			// the next measurement.
			long elapsedTime=System.currentTimeMillis()-curTime;
			curTime+=elapsedTime;

			gameUpdate(elapsedTime);

			gameRender();

			repaint();

			// Let other processes work.
			try
			{
				Thread.sleep(20);
			}
			catch(InterruptedException ex)
			{
				// Do nothing
			}
		}

		// Reached once stop clears running, so stopping the panel exits the JVM.
		System.exit(0);
	}

	/**
	 * Pause in milliseconds during which the finished die face is shown between stages.
	 */
	private int tDelay=50;

	/**
	 * When true, the full die at its current value is drawn over the dots; it is false while dots
	 * are sliding.
	 */
	private boolean drawDie;
	/**
	 * True during the pause after a stage: slide steps are skipped and drawDie stays true until
	 * the next state begins.
	 */
	private boolean delay;

	/**
	 * Graphics of the off-screen image, obtained once when the image is created and reused for
	 * every frame.
	 */
	private Graphics2D dbg;
	
	public synchronized void gameUpdate(long elapsedTime) {
		if (getState()==NORMAL) {
			totalElapsed+=elapsedTime;  //increment elapsed time
			// After the first 1000 ms the slide sequence begins from offset 0.
			if (totalElapsed>delayTime) {
				totalElapsed=0L; //reinitialize elapsed time                  

				slides=0;

				delayTime=25;

				delay=false;
				setState(ONE);
			}
		}

		else if (getState()==ONE) {
			// Outside the pause, the full die is hidden so only the background face and the moving
			// dots show.
			if (!delay) {
				drawDie=false;
			}

			totalElapsed+=elapsedTime;  //increment elapsed time
			if (totalElapsed>delayTime) {
				totalElapsed=0L; //reinitialize elapsed time 
				// On each step the offset moves first; if a pause was running, it ends instead and
				// the next state begins. Example: six steps take slides 0, 10, ... 60, and then
				// value becomes 2 and a 50 ms pause starts.
				if (!delay) {
					slides+=10;
				}
				if (delay) {
					delayTime=25;
					delay=false;
					setState(TWO);
				}
				else {
					if (slides==60) {	
						value++;
						die.setValue(value);

						drawDie=true;
						delay=true;
						delayTime=tDelay;
					}
				}                        
			}   
		}

		else if (getState()==TWO) {
			// Mirror of ONE: the offset counts back down from 60 to 0, and the stage ends at 0
			// with value 3.
			if (!delay) {
				drawDie=false;
			}

			totalElapsed+=elapsedTime;  //increment elapsed time
			if (totalElapsed>delayTime) {
				totalElapsed=0L; //reinitialize elapsed time
				if (!delay) {
					slides-=10;
				}
				if (delay) {
					delayTime=25;
					delay=false;
					setState(THREE);
				}
				else {
					if (slides==0) {
						value++;
						die.setValue(value);

						drawDie=true;
						delay=true;
						delayTime=tDelay;
					}
				}        
			}   
		}

		else if (getState()==THREE) {
			// Same rise from 0 to 60 as ONE; it ends with value 4.
			if (!delay) {
				drawDie=false;
			}

			totalElapsed+=elapsedTime;  //increment elapsed time
			if (totalElapsed>delayTime) {
				totalElapsed=0L; //reinitialize elapsed time 
				if (!delay) {
					slides+=10;
				}
				if (delay) {
					delayTime=25;
					delay=false;
					setState(FOUR);
				}
				else {
					if (slides==60) {					
						value++;
						die.setValue(value);

						drawDie=true;
						delay=true;
						delayTime=tDelay;
					}
				}                       
			}   
		}

		else if (getState()==FOUR) {
			// Same fall from 60 to 0 as TWO; it ends with value 5.
			if (!delay) {
				drawDie=false;
			}

			totalElapsed+=elapsedTime;  //increment elapsed time
			if (totalElapsed>delayTime) {
				totalElapsed=0L; //reinitialize elapsed time 
				if (!delay) {
					slides-=10;
				}
				if (delay) {
					delayTime=25;
					delay=false;
					setState(FIVE);
				}
				else {
					if (slides==0) {
						value++;
						die.setValue(value);

						drawDie=true;
						delay=true;
						delayTime=tDelay;
					}
				}        
			}   
		}

		else if (getState()==FIVE) {
			// Same rise from 0 to 60 as ONE; it ends with value 6.
			if (!delay) {
				drawDie=false;
			}

			totalElapsed+=elapsedTime;  //increment elapsed time
			if (totalElapsed>delayTime) {
				totalElapsed=0L; //reinitialize elapsed time 
				if (!delay) {
					slides+=10;
				}
				if (delay) {
					delayTime=25;
					delay=false;
					setState(SIX);
				}
				else {
					if (slides==60) {					
						value++;
						die.setValue(value);

						drawDie=true;
						delay=true;
						delayTime=tDelay;
					}
				}                      
			}   
		}

		else if (getState()==SIX) {
			// The last slide falls to 0 and puts value back to 1. A 10 ms pause follows, and then
			// SHOW_END begins.
			if (!delay) {
				drawDie=false;
			}

			totalElapsed+=elapsedTime;  //increment elapsed time
			if (totalElapsed>delayTime) {
				totalElapsed=0L; //reinitialize elapsed time 
				if (!delay) {
					slides-=10;
				}
				if (delay) {
					delayTime=25;
					delay=false;
					setState(SHOW_END);
				}
				else {
					if (slides==0) {
						value=1;
						die.setValue(value);

						drawDie=true;
						delay=true;
						delayTime=10;
					}

				}       
			}   
		}

		else if (getState()==SHOW_END) {
			totalElapsed+=elapsedTime;
			// totalElapsed was reset on entry to this state, so End stays on screen for just over
			// a second before stop.
			if (totalElapsed>1000) {
				stop();
			}
		}

	}

	private Image dbImage=null;


	public void gameRender()
	{
        // createImage returns null while the panel is not displayable, so that frame is skipped
        // and creation is tried again on the next tick.
        if(dbImage == null) {
                dbImage = createImage(WIDTH,HEIGHT);
                if(dbImage == null) {
                    System.out.println("dbImage is null");
                    return;
                }
                dbg = (Graphics2D)dbImage.getGraphics(); 
        }
        

        dbg.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);

        //Draw background
        dbg.setColor(BLACK);
        dbg.fillRect(0,0,WIDTH,HEIGHT);

        dbg.setColor(new Color(150,180,34));
        // Green field inside a black margin; fillRectangle2D bounds are inclusive, so this spans x
        // 11 to 628 and y 13 to 446.
        dbg.fill(fillRectangle2D(11,628,13,446));

        //Draw grid lines
        dbg.setColor(Color.black);

        // Grid lines sit every 23 pixels and are 3 pixels thick because the bounds are inclusive;
        // row 1 covers y 33 to 35.
        for (int row=1;row<=18;row++) {
          dbg.fill(fillRectangle2D(11,628,10+row*23,12+row*23));
        }

        for (int col=1;col<=26;col++) {
          dbg.fill(fillRectangle2D(8+col*23,10+col*23,13,446));
        }

        //giving black outline
        dbg.setColor(Color.black);
        // Black boxes for the top text, the bottom text and the die area. The die box, 215 to 424,
        // leaves a small border around the die at 219,129.
        dbg.fill(fillRectangle2D(54,585,56,104));

        dbg.setColor(Color.black);
        dbg.fill(fillRectangle2D(54,585,355,403));
        
        dbg.setColor(Color.black);
        dbg.fill(fillRectangle2D(215,424,125,334));

        String s1="Thank you for playing our CRICKET game. To get the";
        String s2="latest version, visit us at: http://www.games.example";
        String s3="A product of Nimbus Play, Trinidad, West Indies";
        String s4="Copyright 2007 Sam Carter. All Rights Reserved";

        dbg.setFont(new Font("Verdana",Font.BOLD,18));
        FontMetrics fm=dbg.getFontMetrics();

        int x=54;
        int y=56;
        // Baseline of the first line, near the top of the box; the second line is drawn one font
        // height lower.
        y=y+fm.getHeight()-3;
        // Text width used for centring, starting from the box's left edge at x=54.
        int w=531;
        //center each line within the box
        int left1=(w-fm.stringWidth(s1))/2;
        int left2=(w-fm.stringWidth(s2))/2;
        dbg.setColor(DARK_RED);
        dbg.drawString(s1,left1+x,y);
        dbg.drawString(s2,left2+x,y+fm.getHeight());

        y=355;
        y=y+fm.getHeight()-3;
        int left3=(w-fm.stringWidth(s3))/2;
        int left4=(w-fm.stringWidth(s4))/2;
        dbg.drawString(s3,left3+x,y);
        dbg.drawString(s4,left4+x,y+fm.getHeight());

        String s="Sam Carter makes toys to buy toys for Mia Rose, Nora Jane, Leo Paul, Ivy Belle, Theo Mark and Ada Grace.";
        dbg.setFont(new Font("Arial",Font.PLAIN,9));

        fm=dbg.getFontMetrics();
        // Centred across the full 640-pixel width, with the baseline at 458 near the bottom edge.
        int left=(640-fm.stringWidth(s))/2;
        dbg.drawString(s,left,458);


        //background die showing the dots that are not moving
        Die backgroundDie=new Die(0,edge,DARK_RED,WHITE,dieX,dieY);

        // Face drawn under the sliding dots: value 2 or 3 uses 2, value 4 or 5 uses 4, and any
        // other value is blank.
        if (value==2 || value==3) {
            backgroundDie.setValue(2);
        }
        else {
            if (value==4 || value==5) {
                backgroundDie.setValue(4);
            }
            else {
                backgroundDie.setValue(0);
            }
        }

        // Drawn before the sliding dots and the full die, so both are painted over it.
        backgroundDie.draw(dbg);

        //draw the sliding dots
        if (getState()==ONE) {
                // In ONE and TWO the dots lie on the diagonal from upper right to lower left; at
                // slides=60 each sits 60 pixels from the centre along both axes.
                dbg.setColor(WHITE);
                dbg.fill(new Ellipse2D.Double(dotX+slides,dotY-slides,edge*2,edge*2));
                dbg.fill(new Ellipse2D.Double(dotX-slides,dotY+slides,edge*2,edge*2));
                dbg.fill(new Ellipse2D.Double(dotX+slides,dotY-slides,edge*2,edge*2));
                dbg.fill(new Ellipse2D.Double(dotX-slides,dotY+slides,edge*2,edge*2));
        }
        else {
            if (getState()==TWO) {
                dbg.setColor(WHITE);
                dbg.fill(new Ellipse2D.Double(dotX+slides,dotY-slides,edge*2,edge*2));
                dbg.fill(new Ellipse2D.Double(dotX-slides,dotY+slides,edge*2,edge*2));

                dbg.fill(new Ellipse2D.Double(dotX+slides,dotY-slides,edge*2,edge*2));
                dbg.fill(new Ellipse2D.Double(dotX-slides,dotY+slides,edge*2,edge*2));
            }
            else {
                if (getState()==THREE) {
                    dbg.setColor(WHITE);
                    // THREE and FOUR use the other diagonal, from upper left to lower right.
                    dbg.fill(new Ellipse2D.Double(dotX-slides,dotY-slides,edge*2,edge*2));
                    dbg.fill(new Ellipse2D.Double(dotX+slides,dotY+slides,edge*2,edge*2));

                    dbg.fill(new Ellipse2D.Double(dotX-slides,dotY-slides,edge*2,edge*2));
                    dbg.fill(new Ellipse2D.Double(dotX+slides,dotY+slides,edge*2,edge*2));
                }
                else {
                    if (getState()==FOUR) {
                        dbg.setColor(WHITE);
                        dbg.fill(new Ellipse2D.Double(dotX-slides,dotY-slides,edge*2,edge*2));
                        dbg.fill(new Ellipse2D.Double(dotX+slides,dotY+slides,edge*2,edge*2));

                        dbg.fill(new Ellipse2D.Double(dotX-slides,dotY-slides,edge*2,edge*2));
                        dbg.fill(new Ellipse2D.Double(dotX+slides,dotY+slides,edge*2,edge*2));
                    }
                    else {
                        if (getState()==FIVE) {
                            dbg.setColor(WHITE);
                            // FIVE moves the dots horizontally along the centre row.
                            dbg.fill(new Ellipse2D.Double(dotX-slides,dotY,edge*2,edge*2));
                            dbg.fill(new Ellipse2D.Double(dotX+slides,dotY,edge*2,edge*2));

                            dbg.fill(new Ellipse2D.Double(dotX-slides,dotY,edge*2,edge*2));
                            dbg.fill(new Ellipse2D.Double(dotX+slides,dotY,edge*2,edge*2));
                        }
                        else {
                            if (getState()==SIX) {  
                            dbg.setColor(WHITE);
                            // SIX moves three dots to each side, at the upper, middle and lower
                            // heights.
                            dbg.fill(new Ellipse2D.Double(dotX-slides,dotY+slides,edge*2,edge*2));
                            dbg.fill(new Ellipse2D.Double(dotX-slides,dotY,edge*2,edge*2));
                            dbg.fill(new Ellipse2D.Double(dotX-slides,dotY-slides,edge*2,edge*2));

                            dbg.fill(new Ellipse2D.Double(dotX+slides,dotY+slides,edge*2,edge*2));
                            dbg.fill(new Ellipse2D.Double(dotX+slides,dotY,edge*2,edge*2));
                            dbg.fill(new Ellipse2D.Double(dotX+slides,dotY-slides,edge*2,edge*2));

                            dbg.fill(new Ellipse2D.Double(dotX-slides,dotY+slides,edge*2,edge*2));
                            dbg.fill(new Ellipse2D.Double(dotX-slides,dotY,edge*2,edge*2));
                            dbg.fill(new Ellipse2D.Double(dotX-slides,dotY-slides,edge*2,edge*2));

                            dbg.fill(new Ellipse2D.Double(dotX+slides,dotY+slides,edge*2,edge*2));
                            dbg.fill(new Ellipse2D.Double(dotX+slides,dotY,edge*2,edge*2));
                            dbg.fill(new Ellipse2D.Double(dotX+slides,dotY-slides,edge*2,edge*2));
                            }
                        }
                    }
                }
            }
        }


        // Drawn last among the die layers, so when shown it hides the dots beneath it.
        if (drawDie) {
            die.draw(dbg);
        }

        if (getState()==SHOW_END) {
            dbg.setFont(new Font("Verdana",Font.BOLD,16));    
            dbg.setColor(BLACK);
            // Drawn after the die, so the word sits on top of the final face.
            dbg.drawString("End",303,235);
        }

	}

	/**
	 * Takes inclusive bounds in either order: swapped bounds are reordered by recursion, and the
	 * size adds 1. For example, 11 to 628 gives a width of 618.
	 */
	private Rectangle2D fillRectangle2D(int xmin,int xmax,int ymin,int ymax) {
		if (xmin>xmax) {
			return fillRectangle2D(xmax,xmin,ymin,ymax);
		}
		else {
                    if (ymin>ymax) {
       			return fillRectangle2D(xmin,xmax,ymax,ymin);
                    }
                    else {
            		return new Rectangle2D.Double(xmin,ymin,xmax-xmin+1,ymax-ymin+1);
                    }
		}

	}
        
	private void paintScreen()
	{
		//draw the image buffer to the screen
		try
		{
            // Draws the buffer straight onto the panel's current graphics; sync pushes pending
            // drawing to the display.
            Graphics g=getGraphics();
            if((g != null) && (dbImage != null))
              g.drawImage(dbImage,0,0,null);
            Toolkit.getDefaultToolkit().sync();
            if (g != null) 
              g.dispose();
		}
		catch(Exception e)
		{
			System.out.println("Graphics context error: "+e);
		}
	}

	//redraw the component from the image buffer
	@Override
	public void paintComponent(Graphics g){
            super.paintComponent(g);

            // Runs on the Swing thread after repaint; until the first frame has been rendered,
            // only the background is painted.
            if (dbImage!=null)
              g.drawImage(dbImage,0,0,null);
      }

	
	public static void main(String[] args){
		EndingPanel panel=new EndingPanel();

		JFrame frame=new JFrame("EndingPanel Debugger");
        // stop the panel when the window is being closed
		frame.addWindowListener(new WindowAdapter(){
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
