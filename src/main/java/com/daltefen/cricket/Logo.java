/*
 * Draws the game's title block at a movable position onto a supplied Graphics2D. It has two text
 * lines, and each gets a dark green outline from four copies offset one pixel diagonally, with the
 * dark red text drawn on top. A small green text line goes below them. main shows the logo on a
 * 640x480 black canvas for viewing.
 */
package com.daltefen.cricket;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;

import javax.swing.JFrame;

/**
 * Logo - the Cricket game logo.
 */
public class Logo implements QuickitConstants
{

        public static final int WIDTH=175;
	public static final int HEIGHT=55;

	private int x;
	private int y;

	public Logo(int x,int y){
            setPosition(x,y);
	}
        
        /**
         * Only moves where later draw calls place the text; nothing is redrawn here.
         */
        public void setPosition(int x, int y){
            this.x=x;
            this.y=y;
        }

	/*
	 * Draws the logo, with coordinates x, y.
	 * Each text line gets a one pixel outline drawn from four shifted copies.
	*/

	public void draw(Graphics2D g2D){
            g2D.setFont(new Font("Verdana",Font.BOLD,11));
            g2D.setColor(DARK_GREEN);
            // The four copies sit at the NW, NE, SW and SE corners one pixel away, giving a thin
            // border once the centre copy covers them.
            g2D.drawString("N I M B U S  P L A Y",shiftWest(x+5,1),shiftNorth(y+12,1));
            g2D.drawString("N I M B U S  P L A Y",shiftEast(x+5,1),shiftNorth(y+12,1));
            g2D.drawString("N I M B U S  P L A Y",shiftWest(x+5,1),shiftSouth(y+12,1));
            g2D.drawString("N I M B U S  P L A Y",shiftEast(x+5,1),shiftSouth(y+12,1));

            g2D.setColor(DARK_RED);
            // Drawn last so it sits on top of the outline copies.
            g2D.drawString("N I M B U S  P L A Y",x+5,y+12);

            g2D.setFont(new Font("Verdana",Font.BOLD,33));
            g2D.setColor(DARK_GREEN);
            g2D.drawString("CRICKET",shiftWest(x+5,1),shiftNorth(y+41,1));
            g2D.drawString("CRICKET",shiftEast(x+5,1),shiftNorth(y+41,1));
            g2D.drawString("CRICKET",shiftWest(x+5,1),shiftSouth(y+41,1));
            g2D.drawString("CRICKET",shiftEast(x+5,1),shiftSouth(y+41,1));

            g2D.setColor(DARK_RED);
            g2D.drawString("CRICKET",x+5,y+41);

            g2D.setFont(new Font("Helvetica",Font.PLAIN,9));
            g2D.setColor(DARK_GREEN);
            // Drawn without an outline, one pixel further right than the lines above.
            g2D.drawString("COPYRIGHT \u00A9 2007 SAM CARTER",x+6,y+53); 

	}

        /**
         * Screen y grows downward, so north subtracts and south adds; east and west move x the
         * same way.
         */
        private int shiftNorth(int p,int d){
            return p-d;
        }
        
        private int shiftSouth(int p,int d){
            return p+d;
        }
        
        private int shiftEast(int p,int d){
            return p+d;
        }
        
        private int shiftWest(int p,int d){
            return p-d;
        }
	

	public static void main(String[] args){
            JFrame frame=new JFrame("Die Debugger");
            Canvas canvas=new Canvas(){
                // Placed at 232,212 so the block sits near the middle of the canvas.
                Logo l=new Logo(232,212);
                public void paint(Graphics g){
                    Graphics2D g2D=(Graphics2D)g;
                    g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
                    g2D.setColor(BLACK);
                    g2D.fill(new Rectangle2D.Double(0,0,640,480));
                    l.draw(g2D);
                }

                public Dimension getPreferredSize() {
                    return new Dimension(640,480);
                }
            };
            frame.getContentPane().add(canvas);
            frame.pack();
            frame.setVisible(true);
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	}

}
