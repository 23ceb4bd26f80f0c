/*
 * Models and draws a circular cricket field cut into six directions and six distance rings, with
 * token slots in each of the 36 sectors. It also animates tokens moving between the centre, the
 * sectors and two sideline benches. The public move methods only set up one move and switch the
 * state to ANIMATING: each records a start point, a target, a per-step offset and a step count.
 * update then advances the moving token in fixed-time steps and, on arrival, writes the result
 * into the tokens grid, counts and bench flags before switching to WAITING. draw paints the field,
 * dice, bench dots and placed tokens, plus the moving token while animating. Every move shares one
 * set of scratch fields, so starting another move mid-animation overwrites the running one; the
 * nested DebugPanel avoids this by ignoring clicks during ANIMATING.
 */
package com.daltefen.cricket;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * RINGWIDTH, MAX_PLAYERS, TOPLEFT, BOTTOMRIGHT and the colours come from QuickitConstants. Every
 * [7][7] grid here is indexed by direction and distance from 1 to 6, leaving index 0 unused.
 */
public class Field implements QuickitConstants
{
	/**
	 * Geometry in pixels relative to (x, y): the circle's centre sits at (RADIUS, RADIUS), and
	 * WIDTH and HEIGHT equal 2*RADIUS + 1.
	 */
	private static final int RADIUS = 230;
	private static final int X0 = 230;
	private static final int Y0 = 230;
	public static final int WIDTH = 461;
	public static final int HEIGHT = 461;
	private static final int TOKEN_SIZE = 8;
	/**
	 * Slot codes kept in tokens. DEAD marks a slot that has no screen position, and every
	 * placement loop skips it because it only accepts EMPTY.
	 */
	private static final int EMPTY_TOKEN = 0;
	private static final int FIELDSMAN_TOKEN = 1;
	private static final int BATSMAN_TOKEN = 2;
	private static final int SCORE_TOKEN = 3;
	private static final int DEAD_TOKEN = 4;
	/**
	 * The constructor writes slot indices 0 to calcBallsPerSector, at most 17 for dist 6, so 18
	 * entries per sector fit in 20.
	 */
	private static final int MAX_TOKENS_PER_SECTOR = 20;	
	/**
	 * Top-left corner of the field on screen. Every drawn position and die hit-test is offset by
	 * it.
	 */
	private int x, y;			
	/**
	 * tokenPositions is what draw uses; it points at the still, clockwise or anticlockwise variant
	 * of each slot. tokenPosToUse records which variant is in use (0, 1 or 2) for the restless
	 * jitter.
	 */
	private Point2D[][][] tokenPositions;
	private Point2D[][][] tokenStillPositions;
	private Point2D[][][] tokenClockwisePositions;
	private Point2D[][][] tokenAntiClockwisePositions;
	private int[][][] tokenPosToUse;
	private boolean restlessFieldsmen;
	private Point2D[] fieldsmenSidelineTokenPositions;
	private Point2D[] batsmenSidelineTokenPositions;
	/**
	 * distDice is indexed [dir][dist] and doubles as the click targets; dirDice is indexed [dir].
	 */
	private Die[][] distDice;
	private Die[] dirDice;
	/**
	 * Counts change only when a moving token arrives. The bench flags decide which sideline dots
	 * draw shows.
	 */
	private int batsmenOnField, fieldsmenOnField;	
	private boolean[] onFieldsmenBench, onBatsmenBench;
	private int[][][] tokens;
	/**
	 * Only the constructor sets NORMAL; every animation ends in WAITING.
	 */
	private int state;	
	public static final int NORMAL = 0;
	public static final int ANIMATING = 1;
	public static final int WAITING = 2;
	/**
	 * Milliseconds not yet spent on animation steps or jitter ticks. Both share it, and every move
	 * setup except layoutPlayers resets it to 0.
	 */
	private long totalElapsed;	
	private int animState;
	private static final int PLACING_FIELDSMAN = 0;
	private static final int REMOVING_FIELDSMAN = 1;
	private static final int PLACING_SCORE_MARKER = 2;
	private static final int PLACING_BATSMAN = 3;
	private static final int PLACING_ALL_FIELDSMEN = 4;
	private static final int REARRANGING_FIELDSMEN = 5;
	private static final int LAYING_PLAYERS = 6;
	private static final int WAIT = 7;
	/**
	 * Milliseconds per animation step. For example, a 10-step fieldsman move takes just over 500
	 * ms, plus one more step to commit the arrival.
	 */
	private static final int PLACING_FIELDSMAN_DELAY = 50;
	private static final int REMOVING_FIELDSMAN_DELAY = 50;
	private static final int PLACING_SCORE_MARKER_DELAY = 50;
	private static final int PLACING_BATSMAN_DELAY = 50;
	private static final int PLACING_ALL_FIELDSMEN_DELAY = 50;
	private static final int REARRANGING_FIELDSMEN_DELAY = 50;
	private static final int LAYING_PLAYERS_DELAY = 100;
	/**
	 * Scratch for the single move in flight. tx and ty are the moving token's corner, dx and dy
	 * the per-step offset, and updates the steps left. placeAt and pos are the target slot, at the
	 * bench index, leg the batsman phase counter, and toMove the rearrangements left.
	 */
	private Point2D start, end;
	private int dir, dist, at, updates, placeAt, leg, pos, toMove;
	/**
	 * Sectors already used as a source or target during the current rearrangement.
	 */
	private boolean[][] checked;
	private double tx, ty, dx, dy;
	private Color tokenColor, tokenOutlineColor;
	
	/**
	 * Builds every fixed position once: dice, slot positions and their jitter variants, and bench
	 * spots. All slots start EMPTY except those without a position, which become DEAD.
	 */
	public Field(int x, int y)
	{
	    this.x = x;
	    this.y = y;
	    batsmenOnField = fieldsmenOnField = 0;
        
	    distDice = new Die[7][7];
	    for(int dir = 1; dir <= 6; dir++)
	    {
	        for(int dist = 1; dist <= 6; dist++)
	        {
	            distDice[dir][dist] = new Die(dist, 1, DARK_RED, WHITE);
	            // The angle is dir*60° - 150° in radians, so dir 1 sits straight up (screen y
	            // grows downward) and each next dir lies 60° further clockwise. Dist 6 sits on the
	            // outermost ring, and each lower dist moves RINGWIDTH inward.
	            double angle = 0.017451666666666667*dir*60.0 - 2.61775;
	            distDice[dir][dist].setPosition(x + (int)(224.0 + (214.0 - RINGWIDTH*(6 - dist))*Math.cos(angle)), 
	                    y + (int)(224.0 + (214.0 - RINGWIDTH*(6 - dist))*Math.sin(angle)));
	        }
	    }

	    dirDice = new Die[7];
	    for(int dir = 1; dir <= 6; dir++)
	    {
	    	// The direction dice sit on a small circle of radius 25.2 around the centre, at the
	    	// same angles as their distance dice.
	    	dirDice[dir] = new Die(dir, 1, DARK_GREEN, WHITE);
	    	double angle = 0.017451666666666667*dir*60.0 - 2.61775;
	    	dirDice[dir].setPosition(x + (int)(224.0 + 25.19999999999999*Math.cos(angle)), 
	    			y + (int)(224.0 + 25.19999999999999*Math.sin(angle)));
	    }
	    
	    tokenPositions = new Point2D[7][7][MAX_TOKENS_PER_SECTOR];
	    tokenStillPositions = new Point2D[7][7][MAX_TOKENS_PER_SECTOR];
	    tokenClockwisePositions = new Point2D[7][7][MAX_TOKENS_PER_SECTOR];
	    tokenAntiClockwisePositions = new Point2D[7][7][MAX_TOKENS_PER_SECTOR];
	    tokenPosToUse = new int[7][7][MAX_TOKENS_PER_SECTOR];
	    
	    restlessFieldsmen = false;
	    
	    // Each ring is walked as (dist + 3)*12 evenly spaced positions starting at -120°, and
	    // consecutive runs of 2*(dist + 3) go to dir 1, then dir 2, and so on. For example, dist 1
	    // has 48 positions 7.5° apart, giving each sector 8 slots.
	    for(int dist = 1; dist <= 6; dist++)
	    {
            int dir = 1;
        	int bps = calcBallsPerSector(dir,dist);
        	int i = 0;
	        for(int balls = 1; balls <= (dist+3)*12; balls++)
	        {
	        	// Every (dist + 3)th position stays null, but i still advances. Each sector
	        	// therefore keeps a gap at slot dist + 2 and at its last slot; for dist 1 these
	        	// are slots 3 and 7.
	        	if(balls%(dist+3) != 0)
	        	{
	        		double angle = 0.017451666666666667*balls*(360.0/((dist+3)*12)) - 0.017451666666666667*120;
		        	// Alternate positions sit 9.6 or 22.4 pixels inside the ring's outer edge,
		        	// staggering tokens into two rows.
		        	double sol = 9.6;
		        	if(balls%2==0)
		        		sol = 22.4;
		            // Positions are top-left corners for the token ellipse, hence the small
		            // negative shift from the exact point on the circle.
		            double posx = x + RADIUS - 5 + (RADIUS - sol - RINGWIDTH*(6 - dist))*Math.cos(angle);
		            double posy = y + RADIUS - 5 + (RADIUS - sol - RINGWIDTH*(6 - dist))*Math.sin(angle);
		            tokenStillPositions[dir][dist][i] = tokenPositions[dir][dist][i] = new Point2D.Double(posx, posy);
		            // The jitter variants lie 0.02 rad either side of the still position; on
		            // screen, +0.02 is clockwise.
		            posx = x + RADIUS - 5 + (RADIUS - sol - RINGWIDTH*(6 - dist))*Math.cos(angle + 0.02);
		            posy = y + RADIUS - 5 + (RADIUS - sol - RINGWIDTH*(6 - dist))*Math.sin(angle + 0.02);
		            tokenClockwisePositions[dir][dist][i] = new Point2D.Double(posx, posy);
		            posx = x + RADIUS - 5 + (RADIUS - sol - RINGWIDTH*(6 - dist))*Math.cos(angle - 0.02);
		            posy = y + RADIUS - 5 + (RADIUS - sol - RINGWIDTH*(6 - dist))*Math.sin(angle - 0.02);
		            tokenAntiClockwisePositions[dir][dist][i] = new Point2D.Double(posx, posy);
	        	}

		        i++;
		        // After slots 0 to bps the next sector begins. The increment after the ring's last
		        // position leaves dir at 7, but nothing is written then.
		        if(i > bps)
       			{
		        	dir++;
		        	i = 0;
       			}
	        }
	    }
	    
	    // Null slots become DEAD, so any EMPTY slot is guaranteed a drawable position. Indices at
	    // or beyond calcBallsPerSector keep the default 0 but are never scanned.
	    tokens = new int[7][7][MAX_TOKENS_PER_SECTOR];
	    for(int dir = 1; dir <= 6; dir++) 
	    {
	        for(int dist = 1; dist <= 6; dist++) 
	        {
	        	for(int i = 0; i < calcBallsPerSector(dir,dist); i++)
	        	{
	        		if(tokenPositions[dir][dist][i] == null)
	        			tokens[dir][dist][i] = DEAD_TOKEN;
	        		else
	        			tokens[dir][dist][i] = EMPTY_TOKEN;
	        	}
	        }
	    }
	    
        batsmenSidelineTokenPositions = new Point2D[MAX_PLAYERS];
        fieldsmenSidelineTokenPositions = new Point2D[MAX_PLAYERS];
        onFieldsmenBench = new boolean[MAX_PLAYERS];
        onBatsmenBench = new boolean[MAX_PLAYERS];
        for(int i = 0; i < MAX_PLAYERS; i++)
        {
        	onFieldsmenBench[i] = true;
        	onBatsmenBench[i] = true;
        }
        
        // The loop runs twice. It first uses team = -63 for batsmen, then teamColor becomes 1 and
        // team 27 for fieldsmen; after that team is 117 and the loop stops. Member m sits at 3*m +
        // team degrees on a circle 10 pixels outside the field.
        for(int teamColor = 3, batters = MAX_PLAYERS, fielders = 0, team = -63; team <= 27; teamColor = 1, team += 90)
        {
        	for(int member = 1; member <= MAX_PLAYERS; member++)
	        {
	        	double angle = 0.017451666666666667*(3*member + team);
	        	if(teamColor == 3)
	        	{
	        		// Batsmen fill from the last index down, so index MAX_PLAYERS - 1 sits at
	        		// -60°; --batters reaches 0 on the last member.
	        		if(batters >= 0)
	        			batsmenSidelineTokenPositions[--batters] = new Point2D.Double(x + RADIUS + (RADIUS + 10)*Math.cos(angle) - 5.0, y + RADIUS + (RADIUS + 10)*Math.sin(angle) - 5.0);
	        	}
	       		else
	        	{
	        		// Fieldsmen fill forward from 30°, 3° apart.
	        		if(fielders < MAX_PLAYERS)
		       			fieldsmenSidelineTokenPositions[fielders++] = new Point2D.Double(x + RADIUS + (RADIUS + 10)*Math.cos(angle) - 4.0, y + RADIUS + (RADIUS + 10)*Math.sin(angle) - 4.0);
	        	}
	        }
        }
	    
	    setState(NORMAL);
	}
	
	/**
	 * Public so a caller can return from WAITING to NORMAL. placeAllFieldsmen acts only in NORMAL,
	 * which nothing else here sets after construction.
	 */
	public void setState(int newState)
	{
	    state = newState;
	}
	
	public int getState()
	{
	    return state;
	}
	
	/**
	 * Turns on the idle jitter that update runs while no animation is going.
	 */
	public void setRestlessFieldsmen(boolean b)
	{
		restlessFieldsmen = b;
	}
	
	public int getFieldsmenCount()
	{
		return fieldsmenOnField;
	}
	
	public int getBatsmenCount()
	{
		return batsmenOnField;
	}
	
	/**
	 * Scans only the sector's first calcBallsPerSector slots, the same range every other method
	 * uses.
	 */
	public boolean hasFieldsman(int dir, int dist)
	{
		int ballsPerSector = calcBallsPerSector(dir, dist);
		for(int i = 0; i < ballsPerSector; i++)
		{
			if(tokens[dir][dist][i] == FIELDSMAN_TOKEN)
				return true;
		}
		return false;
	}
	
	/**
	 * Row and column 0 stay false because directions and distances start at 1.
	 */
	public boolean[][] getFieldsmenLayout()
	{
		boolean[][] res = new boolean[7][7];
		for(int dir = 1; dir <= 6; dir++)
	    {
	        for(int dist = 1; dist <= 6; dist++)
	            res[dir][dist] = hasFieldsman(dir, dist);
	    }
		return res;
	}

	/**
	 * Tests the click against every distance die. Die positions already include the field offset,
	 * so x and y are taken in the panel's coordinates.
	 */
	public void click(int x, int y)
	{
		for(int dir = 1; dir <= 6; dir++)
	    {
	        for(int dist = 1; dist <= 6; dist++)
	        {
	        	if(distDice[dir][dist].contains(x, y))
	        		placeOrRemoveFieldsman(dir, dist);
	        }
	    }
	}
	
	public void hidePlayersOnBench()
	{
		for(int i = 0; i < MAX_PLAYERS; i++)
        {
        	onFieldsmenBench[i] = false;
        	onBatsmenBench[i] = false;
        }
	}
	
	/**
	 * Runs only with an empty field. It hides every bench dot, then LAYING_PLAYERS shows bench
	 * slots 10 down to 0, one per 100 ms, which needs MAX_PLAYERS to be at least 11. Setting tx
	 * and ty to Integer.MIN_VALUE keeps the moving token off screen.
	 */
	public void layoutPlayers()
	{
		if(fieldsmenOnField == 0 && batsmenOnField == 0)
		{
			hidePlayersOnBench();
			at = 10;
			tx = Integer.MIN_VALUE;
        	ty = Integer.MIN_VALUE;
			setState(ANIMATING);
			animState = LAYING_PLAYERS;
		}
	}
	
	/**
	 * Toggles the fieldsman in one sector. If the sector has one, its first fieldsman slot is
	 * cleared at once and a token flies to the bench. Otherwise a benched fieldsman flies to a
	 * random EMPTY slot, which update fills on arrival.
	 */
	public void placeOrRemoveFieldsman(int dir, int dist)
	{
		this.dir = dir;
		this.dist = dist;
		if(hasFieldsman(dir, dist))
		{
			for(int i = 0; i < calcBallsPerSector(dir, dist); i++)
			{
				if(tokens[dir][dist][i] == FIELDSMAN_TOKEN)
				{
					start = tokenPositions[dir][dist][i];
					tokens[dir][dist][i] = EMPTY_TOKEN;
					break;
				}
			}
			tx = start.getX();
			ty = start.getY();
			// Picks the return spot: the first index whose next slot is benched, or else the last
			// index. Placement unbenches from index 0 upward, so off-bench slots form a prefix and
			// this finds its highest index; with slots 0 to 2 off the bench it stops at 2.
			for(at = 0; at < MAX_PLAYERS; at++)
			{
				if(at + 1 == MAX_PLAYERS || onFieldsmenBench[at + 1])
				{
					end = fieldsmenSidelineTokenPositions[at];
					break;
				}
			}			

			tokenColor = DARK_RED;
			tokenOutlineColor = BLACK;
			dx = end.getX() - tx;
			dy = end.getY() - ty;
			double len = Math.hypot(dx, dy);
			// Step count by distance: 4 steps under 100 px, 10 under 400 px, else 15. For example,
			// len 250 gives 10 steps of 25 px.
			updates = 15;
			if(len < 400)
				updates = 10;
			if(len < 100)
				updates = 4;
			dx = dx/updates;
			dy = dy/updates;
			totalElapsed = 0;
    		setState(ANIMATING);
                animState = REMOVING_FIELDSMAN;
		}
		else
		{
			// With every fieldsman on the field, no bench token is left to send.
			if(fieldsmenOnField == MAX_PLAYERS)
    			return;
			for(at = 0; at < MAX_PLAYERS; at++)
			{
				if(onFieldsmenBench[at])
				{
					start = fieldsmenSidelineTokenPositions[at];
					break;
				}
			}
			// The bench dot disappears as soon as the token leaves, while fieldsmenOnField rises
			// only on arrival.
			onFieldsmenBench[at] = false;
			tx = start.getX();
			ty = start.getY();
			int balls = calcBallsPerSector(dir, dist);
			placeAt = 0;
			// Rejection sampling keeps drawing until it hits an EMPTY slot, so the sector needs at
			// least one; DEAD and occupied slots are redrawn.
			do
			{
				placeAt = randint(0, balls-1);
			} while(tokens[dir][dist][placeAt] != EMPTY_TOKEN);
			end = tokenPositions[dir][dist][placeAt];
			tokenColor = DARK_RED;
			tokenOutlineColor = BLACK;
			dx = end.getX() - tx;
			dy = end.getY() - ty;
			double len = Math.hypot(dx, dy);
			updates = 15;
			if(len < 400)
				updates = 10;
			if(len < 100)
				updates = 4; 
			dx = dx/updates;
			dy = dy/updates;
			totalElapsed = 0;
			setState(ANIMATING);
                animState = PLACING_FIELDSMAN;
		}
	}

    /**
     * Sends a batsman token from the field centre to a random EMPTY slot. In update it then leaves
     * a BATSMAN token there and flies on to the batsmen bench, blinking before it stops. leg = 11
     * marks the first leg.
     */
    public void placeBatsman(int dir, int dist)
    {
    	if(batsmenOnField == MAX_PLAYERS)
    		return;
    	this.dir = dir;
		this.dist = dist;
    	leg = 11;
    	// Start point is the field centre, shifted toward a token corner.
    	tx = x + RADIUS - 4;
    	ty = y + RADIUS - 3;
    	int balls = calcBallsPerSector(dir, dist);
		placeAt = 0;
		do
		{
			placeAt = randint(0, balls-1);
		} while(tokens[dir][dist][placeAt] != EMPTY_TOKEN);
		end = tokenPositions[dir][dist][placeAt];
		tokenColor = DARK_GREEN;
		tokenOutlineColor = BLACK;
		dx = end.getX() - tx;
		dy = end.getY() - ty;
		double len = Math.hypot(dx, dy);
		updates = 15;
		if(len < 400)
			updates = 10;
		if(len < 100)
			updates = 4;
		dx = dx/updates;
		dy = dy/updates;
		totalElapsed = 0;
		setState(ANIMATING);
        animState = PLACING_BATSMAN;
    }
    
    /**
     * Sends a white score token from the centre to a random EMPTY slot in the sector, if one
     * exists.
     */
    public void placeMarker(int dir, int dist)
    {
    	this.dir = dir;
		this.dist = dist;
    	tx = x + RADIUS - 4;
    	ty = y + RADIUS - 3;
    	int balls = calcBallsPerSector(dir, dist);
		placeAt = 0;
		// Draws random slots until an EMPTY one turns up or every slot has been seen non-empty.
		// Repeated non-empty draws are skipped, so i and count advance once per distinct slot, and
		// DEAD slots count as non-empty. For example, with dist 1 and all six live slots full, the
		// loop ends after all 7 indices are drawn, with count = 7.
		boolean[] seen = new boolean[balls];
		for(int i = 0, count = 0; i < balls; )
		{
			placeAt = randint(0, balls-1);
			if(tokens[dir][dist][placeAt] != EMPTY_TOKEN && seen[placeAt])
				continue;
			seen[placeAt] = true;
			i++;
			if(tokens[dir][dist][placeAt] != EMPTY_TOKEN)
				count++;
			if(tokens[dir][dist][placeAt] == EMPTY_TOKEN || count == balls)
				break;
		}
		// A full sector takes no marker: it flies to slot 0, which always has a position, and
		// update leaves that slot's token as it is.
		if(tokens[dir][dist][placeAt] != EMPTY_TOKEN)
			placeAt = 0;
		end = tokenPositions[dir][dist][placeAt];
		tokenColor = WHITE;
		tokenOutlineColor = BLACK;
		dx = end.getX() - tx;
		dy = end.getY() - ty;
		double len = Math.hypot(dx, dy);
		updates = 15;
		if(len < 400)
			updates = 10;
		if(len < 100)
			updates = 4;
		dx = dx/updates;
		dy = dy/updates;
		totalElapsed = 0;
		setState(ANIMATING);
        animState = PLACING_SCORE_MARKER;
    }
    
    /**
     * Clears every SCORE slot to EMPTY at once, with no animation; fieldsmen and batsmen stay.
     */
    public void clearAllScoreMarkers()
    {
        for(int dir = 1; dir <= 6; dir++)
        {
            for(int dist = 1; dist <= 6; dist++)
            {
            	for(int i = 0; i < calcBallsPerSector(dir, dist); i++)
            	{
            		if(tokens[dir][dist][i] == SCORE_TOKEN)
            			tokens[dir][dist][i] = EMPTY_TOKEN;
            	}
            }
        }
    }
    
    /**
     * Acts only from NORMAL with no fieldsman out. update then sends one token per leg until
     * MAX_PLAYERS are placed, each to a different sector. updates = 0 makes the first tick start
     * the first leg.
     */
    public void placeAllFieldsmen()
    {

		if(getState() == NORMAL)
		{
			if(fieldsmenOnField > 0)
				return;
			tx = Integer.MIN_VALUE;
        	ty = Integer.MIN_VALUE;
            tokenColor = DARK_RED;
			tokenOutlineColor = BLACK;
			updates = 0;
			totalElapsed = 0;
			setState(ANIMATING);
            animState = PLACING_ALL_FIELDSMEN;
		}
    }
    
    /**
     * Acts only with a full field. It moves toMove fieldsmen, 0 to 6, each from a random occupied
     * sector to a random empty one. checked stops any sector being used twice, and with toMove = 0
     * the animation ends on its first step.
     */
    public void rearrangeFieldsmen()
    {
    	if(fieldsmenOnField < MAX_PLAYERS)
    		return;
    	checked = new boolean[7][7];
        tokenColor = DARK_RED;
		tokenOutlineColor = BLACK;
		tx = Integer.MIN_VALUE;
    	ty = Integer.MIN_VALUE;
    	updates = 0;
    	toMove = randint(0, 6);
		totalElapsed = 0;
		setState(ANIMATING);
		animState = REARRANGING_FIELDSMEN;
    }
    
	/**
	 * Each while pass spends one delay's worth of totalElapsed. A long frame therefore catches up
	 * several steps, and a frame at or under the delay does none, since the test is strictly
	 * greater. When no animation runs and restlessFieldsmen is set, the same accumulator drives
	 * the jitter.
	 */
	public void update(long elapsedTime)
    {
    	if(getState() == ANIMATING)
    	{
			totalElapsed += elapsedTime;
			if(animState == PLACING_FIELDSMAN)
	        {
		        while(totalElapsed > PLACING_FIELDSMAN_DELAY && animState != WAIT)
	            {
	                if(updates > 0)
	                {
	                    updates--;
	                    tx = tx + dx;
	                    ty = ty + dy;
	                }
	                else
	                {
	                    // The slot and count are committed on the tick after the last movement
	                    // step, once updates has reached 0.
	                    fieldsmenOnField++;
	                    tokens[dir][dist][placeAt] = FIELDSMAN_TOKEN;
	                    setState(WAITING);
	                    animState = WAIT;
	                }
	                totalElapsed -= PLACING_FIELDSMAN_DELAY;
	            }
	            if(animState == WAIT)
	            	tokenColor = DARK_RED;
	        }
			else if(animState == REMOVING_FIELDSMAN)
	        {
		        while(totalElapsed > REMOVING_FIELDSMAN_DELAY && animState != WAIT)
	            {
	                if(updates > 0)
	                {
	                    updates--;
	                    tx = tx + dx;
	                    ty = ty + dy;
	                }
	                else
	                {
	                	// The bench dot reappears only once the token has arrived; its slot was
	                	// already emptied when the move began.
	                	onFieldsmenBench[at] = true;
	                	fieldsmenOnField--;
	                	setState(WAITING);
	                    animState = WAIT;
	                }
	                totalElapsed -= REMOVING_FIELDSMAN_DELAY;
	            }
	            if(animState == WAIT)
	            	tokenColor = DARK_RED;
	        }
			else if(animState == PLACING_SCORE_MARKER)
	        {
		        while(totalElapsed > PLACING_SCORE_MARKER_DELAY && animState != WAIT)
	            {
	                if(updates > 0)
	                {
	                    updates--;
	                    tx = tx + dx;
	                    ty = ty + dy;
	                }
	                else
	                {
	                	if(tokens[dir][dist][placeAt] == EMPTY_TOKEN)
	                		tokens[dir][dist][placeAt] = SCORE_TOKEN;
	                	setState(WAITING);
	                    animState = WAIT;
	                }
	                totalElapsed -= PLACING_SCORE_MARKER_DELAY;
	            }
	        }
			else if(animState == PLACING_BATSMAN)
	        {
		        while(totalElapsed > PLACING_BATSMAN_DELAY && animState != WAIT)
	            {
	                if(updates > 0)
	                {
	                    updates--;
	                    tx = tx + dx;
	                    ty = ty + dy;
	                }
	                else
	                {
	                	// First arrival leaves the batsman token in the slot. The flying token
	                	// then heads for bench spot batsmenOnField and gets a freshly computed
	                	// step count.
	                	if(leg == 11)
	                	{
	                		leg--;
	                		end = batsmenSidelineTokenPositions[batsmenOnField];
	            			dx = end.getX() - tx;
	            			dy = end.getY() - ty;
	            			double len = Math.hypot(dx, dy);
	            			updates = 15;
	            			if(len < 400)
	            				updates = 10;
	            			if(len < 100)
	            				updates = 4;
	            			dx = dx/updates;
	            			dy = dy/updates;
	            			tokens[dir][dist][placeAt] = BATSMAN_TOKEN;
	                	}
	                	else if(leg <= 0)
	                	{
	                		// Final phase: hides the lowest-indexed batsman bench dot still shown
	                		// and counts the batsman.
	                		for(int i = 0; i < MAX_PLAYERS; i++)
	                		{
	                			if(onBatsmenBench[i])
	                			{
	                				onBatsmenBench[i] = false;
	                				break;
	                			}
	                		}
	                		batsmenOnField++;
	                    	setState(WAITING);
	                        animState = WAIT;
	                	}
	                	else
	                	{
	                		// Legs 10 down to 1 keep the token at the bench spot and toggle its
	                		// outline each step. That makes ten toggles of 50 ms before leg 0 ends
	                		// the move.
	                		leg--;
	                		tokenOutlineColor = tokenOutlineColor.equals(BLACK) ? DARK_GREEN.brighter() : BLACK;
	                	}
	                }
	                totalElapsed -= PLACING_BATSMAN_DELAY;
	            }
	        }
			else if(animState == PLACING_ALL_FIELDSMEN)
	        {
		        while(totalElapsed > PLACING_ALL_FIELDSMEN_DELAY && animState != WAIT)
	            {
	                if(updates > 0)
	                {
	                    updates--;
	                    tx = tx + dx;
	                    ty = ty + dy;
	                    // Here the slot is filled on the same step the token lands, not one step
	                    // later as in single placements.
	                    if(updates == 0)
	                    {
	                    	tokens[dir][dist][pos] = FIELDSMAN_TOKEN;
	                    	fieldsmenOnField++;
	                    }
	                }
	                else
	                {
	                	// Each new leg picks a random sector with no fieldsman, so each fieldsman
	                	// gets its own sector.
	                	if(fieldsmenOnField < MAX_PLAYERS)
	                	{
		                	do
		                	{
		                		dir = randint(1, 6);
		                		dist = randint(1, 6);
		                	} while(hasFieldsman(dir, dist));
		                	int balls = calcBallsPerSector(dir, dist);
		        			int open = 0;
		        			for(int i = 0; i < balls; i++)
		                	{
		        				if(tokens[dir][dist][i] == EMPTY_TOKEN)
		        					open++;
		                	}
		        			assert(open != 0);
		        			if(open > 0)
		        			{
			        			do
			                	{
			                		pos = randint(0, balls-1);
			                	} while(tokens[dir][dist][pos] != EMPTY_TOKEN);
			        			end = tokenPositions[dir][dist][pos];
		        			}
		        			// Starts from bench spot fieldsmenOnField, the next in order, because
		        			// the count equals the number already sent.
		        			start = fieldsmenSidelineTokenPositions[fieldsmenOnField];
		        			tx = start.getX();
		                	ty = start.getY();
		        			dx = end.getX() - tx;
		        			dy = end.getY() - ty;
		        			double len = Math.hypot(dx, dy);
		        			updates = 15;
		        			if(len < 400)
		        				updates = 10;
		        			if(len < 100)
		        				updates = 4;
		        			dx = dx/updates;
		        			dy = dy/updates;
		                	onFieldsmenBench[fieldsmenOnField] = false;
	                	}
	                	else
	                	{
	                		setState(WAITING);
	                    	animState = WAIT;
	                	}
	                }
	                totalElapsed -= PLACING_ALL_FIELDSMEN_DELAY;
	            }
	        }
			else if(animState == REARRANGING_FIELDSMEN)
	        {
		        while(totalElapsed > REARRANGING_FIELDSMEN_DELAY && animState != WAIT)
	            {
	                if(updates > 0)
	                {
	                    updates--;
	                    tx = tx + dx;
	                    ty = ty + dy;
	                    if(updates == 0)
	                		tokens[dir][dist][pos] = FIELDSMAN_TOKEN;
	                }
	                else
	                {
	                	if(toMove > 0)
	                	{
	                		toMove--;
	                		// Source: a sector holding a fieldsman and not yet touched in this
	                		// rearrangement. Its first fieldsman slot is emptied immediately.
	                		do
		                	{
		                		dir = randint(1, 6);
			                	dist = randint(1, 6);
		                	} while(!hasFieldsman(dir,dist) || checked[dir][dist]);
		                	checked[dir][dist] = true;
		                	int balls = calcBallsPerSector(dir, dist);
		                	for(int i = 0; i < balls; i++)
		                	{
		                		if(tokens[dir][dist][i] == FIELDSMAN_TOKEN)
		                		{
		                			tokens[dir][dist][i] = EMPTY_TOKEN;
		                			start = tokenPositions[dir][dist][i];
		                			break;
		                		}
		                	}
		        			tx = start.getX();
		                	ty = start.getY();
		                	// Target: an untouched sector without a fieldsman. The fieldsman count
		                	// never changes, so no sector ends up with two fieldsmen.
		                	do
		                	{
		                		dir = randint(1, 6);
			                	dist = randint(1, 6);
		                	} while(hasFieldsman(dir,dist) || checked[dir][dist]);
		                	checked[dir][dist] = true;
		                	balls = calcBallsPerSector(dir, dist);
		        			int open = 0;
		        			for(int i = 0; i < balls; i++)
		                	{
		        				if(tokens[dir][dist][i] == EMPTY_TOKEN)
		        					open++;
		                	}
		        			assert(open != 0);
		        			if(open > 0)
		        			{
			        			do
			                	{
			                		pos = randint(0, balls-1);
			                	} while(tokens[dir][dist][pos] != EMPTY_TOKEN);
			        			end = tokenPositions[dir][dist][pos];
		        			}
		        			dx = end.getX() - tx;
		        			dy = end.getY() - ty;
		        			double len = Math.hypot(dx, dy);
		        			updates = 15;
		        			if(len < 400)
		        				updates = 10;
		        			if(len < 100)
		        				updates = 4;
		        			dx = dx/updates;
		        			dy = dy/updates;
	                	}
	                	else
	                	{
	                		setState(WAITING);
	                    	animState = WAIT;
	                	}
	                }
	                totalElapsed -= REARRANGING_FIELDSMEN_DELAY;
	            }
	        }
			else if(animState == LAYING_PLAYERS)
			{
				while(totalElapsed > LAYING_PLAYERS_DELAY && animState != WAIT)
	            {
					// Shows bench slot at for both sides, counting down from 10; after index 0 the
					// animation ends.
					onBatsmenBench[at] = onFieldsmenBench[at] = true;
					at--;
					if(at < 0)
					{
						setState(WAITING);
						animState = WAIT;
					}
					totalElapsed -= LAYING_PLAYERS_DELAY;
	            }
			}
    	}
		// Idle jitter runs every 500 ms. Each fieldsman token has a 5-in-10 chance to change pose:
		// a still token takes its clockwise or anticlockwise variant, and a shifted one returns to
		// still. A token is therefore never more than 0.02 rad from its slot.
		if(getState() != ANIMATING && restlessFieldsmen)
		{
			// Feeds the same accumulator the animations use.
			totalElapsed += elapsedTime;
			while(totalElapsed > 500)
			{
		        for(int dir = 1; dir <= 6; dir++)
		        {
		            for(int dist = 1; dist <= 6; dist++)
		            {
		            	for(int i = 0; i < calcBallsPerSector(dir, dist); i++)
		            	{
		            		int prob = randint(1,10);
		            		if(tokens[dir][dist][i] == FIELDSMAN_TOKEN && prob <= 5)
		            		{
		            			if(tokenPosToUse[dir][dist][i] == 0)
		            			{
		            				tokenPosToUse[dir][dist][i] = randint(1,2);
		            				if(tokenPosToUse[dir][dist][i] == 1)
		            					tokenPositions[dir][dist][i] = tokenClockwisePositions[dir][dist][i];
		            				else if(tokenPosToUse[dir][dist][i] == 2)
		            					tokenPositions[dir][dist][i] = tokenAntiClockwisePositions[dir][dist][i];
		            			}
		            			else if(tokenPosToUse[dir][dist][i] == 1 || tokenPosToUse[dir][dist][i] == 2)
		            			{
		            				tokenPosToUse[dir][dist][i] = 0;
		            				tokenPositions[dir][dist][i] = tokenStillPositions[dir][dist][i];
		            			}
		            		}
		            	}
		            }
		        }
				totalElapsed -= 500;
			}
		}
    }
    
    /**
     * Paints back to front: rings, sector lines, slips circle, pitch, labels, bench dots, dice,
     * placed tokens, and the moving token on top.
     */
    public void draw(Graphics2D g2D) 
    {
    	int r;
    	// Outermost ring first, so each smaller ellipse paints over the previous one's centre. The
    	// loop leaves r = 6 for the slips circle.
    	for(r = 0; r <= 5; r++)
    	{
		    int a = TOPLEFT + RINGWIDTH*r;
		    int b = BOTTOMRIGHT - RINGWIDTH*r;
		    g2D.setColor(RINGS_COLOR[5 - r]);
		    g2D.fill(new Ellipse2D.Double(x + a, y + a, b - a, b - a));
		    g2D.setColor(WHITE);
		    g2D.draw(new Ellipse2D.Double(x + a, y + a, b - a, b - a - 1));
    	}
	    int a = TOPLEFT + RINGWIDTH*r;
    	int b = BOTTOMRIGHT - RINGWIDTH*r;
    	g2D.setColor(WHITE);
    	Stroke lastStroke = g2D.getStroke();
    	g2D.setStroke(new BasicStroke(2.0f));
    	// Six boundary lines at 30° + k*60°, measured clockwise from straight up (x uses sin, y
    	// subtracts cos). Each direction die therefore sits in the middle of its sector.
    	for(int slice = 30; slice <= 330; slice = slice + 60)
    	{
    		g2D.draw(new Line2D.Double(x + RADIUS - 1, y + RADIUS - 1, 
    					x + RADIUS + RADIUS*Math.sin(0.017451666666666667*slice), y + RADIUS - RADIUS*Math.cos(0.017451666666666667*slice)));
    	}
    	g2D.setStroke(lastStroke);
    	g2D.setColor(SLIPS_COLOR);
	    g2D.fill(new Ellipse2D.Double(x + a, y + a, b - a, b - a));
	    g2D.setColor(WHITE);
	    g2D.draw(new Ellipse2D.Double(x + a, y + a, b - a, b - a));
	    double pitchWidth = 25.6;
	    double pitchHeight = 3.2;
	    // The pitch is the slips circle's bounding box, narrowed by 25.6 px on each side and
	    // stretched 3.2 px above and below.
	    double x1 = TOPLEFT + pitchWidth + RINGWIDTH*r;
	    double y1 = TOPLEFT - pitchHeight + RINGWIDTH*r;
	    double x2 = BOTTOMRIGHT - pitchWidth - RINGWIDTH*r;
	    double y2 = BOTTOMRIGHT + pitchHeight - RINGWIDTH*r;
	    g2D.setColor(PITCH_COLOR);
	    g2D.fill(fillRectangle2D(x + x1, y + y1, x + x2, y + y2));
	    g2D.setColor(WHITE);
	    g2D.draw(drawRectangle2D(x + x1, y + y1, x + x2, y + y2));
	    g2D.setColor(Color.yellow);
	    g2D.setFont(new Font("Tahoma", Font.PLAIN, 10));
	    g2D.drawString("Batsmen", x + 328, y + 12);
	    g2D.drawString("Fieldsmen", x + 325, y + 456);
	    for(int i = 0; i < MAX_PLAYERS; i++)
	    {
	    	if(onBatsmenBench[i])
	    	{
		    	g2D.setColor(DARK_GREEN);
		        g2D.fill(new Ellipse2D.Double(batsmenSidelineTokenPositions[i].getX(), 
		        		batsmenSidelineTokenPositions[i].getY(), 8, 8));
	    	}
	    	if(onFieldsmenBench[i])
	    	{
	    		g2D.setColor(DARK_RED);
		        g2D.fill(new Ellipse2D.Double(fieldsmenSidelineTokenPositions[i].getX(), 
		        		fieldsmenSidelineTokenPositions[i].getY(), 8, 8));
	    	}
	    }
	    for(int dir = 1; dir <= 6; dir++)
	        for(int dist = 1; dist <= 6; dist++)
			distDice[dir][dist].draw(g2D);
	    for(int dir = 1; dir <= 6; dir++)
	    	for(int dist = 1; dist <= 6; dist++)
	    	dirDice[dir].draw(g2D);
	    for(int dir = 1; dir <= 6; dir++)
        {
            for(int dist = 1; dist <= 6; dist++)
            {
            	// The continue skips EMPTY and DEAD slots, so only BATSMAN, FIELDSMAN and SCORE
            	// slots are drawn, each with a black outline.
            	for(int i = 0; i < calcBallsPerSector(dir, dist); i++)
            	{
	            	if(tokens[dir][dist][i] == BATSMAN_TOKEN)
	            		g2D.setColor(DARK_GREEN);
	            	else if(tokens[dir][dist][i] == FIELDSMAN_TOKEN)
	            		g2D.setColor(DARK_RED);
	            	else if(tokens[dir][dist][i] == SCORE_TOKEN)
	            		g2D.setColor(WHITE);
	            	else
	            		continue;
	            	g2D.fill(new Ellipse2D.Double(tokenPositions[dir][dist][i].getX(), 
		            		tokenPositions[dir][dist][i].getY(), TOKEN_SIZE, TOKEN_SIZE));
		            g2D.setColor(Color.black);
		            g2D.draw(new Ellipse2D.Double(tokenPositions[dir][dist][i].getX(),
		            		tokenPositions[dir][dist][i].getY(), TOKEN_SIZE, TOKEN_SIZE));
            	}
            }
        }
    	// The moving token exists only in tx and ty and is drawn only while ANIMATING.
    	if(getState() == ANIMATING)
    	{
    		g2D.setColor(tokenColor);
            g2D.fill(new Ellipse2D.Double(tx, ty, TOKEN_SIZE, TOKEN_SIZE));
            g2D.setColor(tokenOutlineColor);
            g2D.draw(new Ellipse2D.Double(tx, ty, TOKEN_SIZE, TOKEN_SIZE));
    	}
    }
    
    // Token slots in one sector of a ring: 2*(dist + 3) - 1
    private static int calcBallsPerSector(int dir, int dist)
    {
    	// The dir terms cancel: dist 1 gives 7 and dist 6 gives 17, whatever the direction.
    	return (dist + 3)*((dir + 1)*2) - (dist + 3)*dir*2 - 1;
    }
    
    /**
     * Returns a uniform integer between a and b inclusive, with the bounds in either order. For
     * example, randint(1, 6) truncates Math.random()*6 + 1 to 1 through 6.
     */
    private static int randint(int a, int b)
    {
    	if(b < a)
    		return randint(b, a);
    	return (int)(Math.random()*(b - a + 1) + a);
    }
    
    /**
     * Converts two corners into a Rectangle2D of width x2 - x1 and height y2 - y1; fillRectangle2D
     * builds the same shape.
     */
    private static Rectangle2D drawRectangle2D(double x1, double y1, double x2, double y2) 
    {
        return new Rectangle2D.Double(x1, y1, x2 - x1, y2 - y1);
    }
    
    private static Rectangle2D fillRectangle2D(double x1, double y1, double x2, double y2) 
    {
        return new Rectangle2D.Double(x1, y1, x2 - x1, y2 - y1);
    }
    
    /**
     * Standalone harness: a background thread repeats update, render and paint with a 20 ms sleep
     * per frame, and mouse clicks drive the field.
     */
    private static class DebugPanel extends JPanel implements MouseListener, Runnable
	{	
		private Thread animator;
		/**
		 * volatile so that stop(), called from the window's event thread, is seen by the loop
		 * thread.
		 */
		private volatile boolean running = false; 	
		Field f;
		boolean canRearrange, opening;
		
		public DebugPanel()
		{
			setBackground(Color.black);
			f = new Field(100, 10);
			canRearrange = false;
			opening = true;
			addMouseListener(this);
		}
		
	    /**
	     * Starts the loop once the panel joins a displayable hierarchy, which createImage in
	     * render needs.
	     */
	    @Override
	    public void addNotify()
	    {
	        super.addNotify();
	        start();
	    }
	    
	    public void start()
	    {
	        // Guards against starting a second loop thread.
	        if (animator == null && !running)
	        {
	            animator = new Thread(this);
	            animator.start();
	        }
	    }
	    
	    public void stop()
	    {
	        running = false;
	    }
	    
	    @Override
	    public Dimension getPreferredSize()
	    {
	        return new Dimension(640, 480); 
	    }
		
		public void run()
	    {
	        // curTime advances by exactly the measured amount, so no time is lost between frames.
	        long curTime = System.currentTimeMillis();
	        running = true;
	        while (running) 
	        {
	            long elapsedTime = System.currentTimeMillis() - curTime;
	            curTime += elapsedTime;
	            // Once a full field is seen, canRearrange stays true, and clicks then rearrange
	            // instead of toggling fieldsmen.
	            if(f.getFieldsmenCount() == MAX_PLAYERS)
	            	canRearrange = true;
	            if(opening)
	            {
	            	// The first frame starts the bench layout animation.
	            	opening = false;
	            	f.layoutPlayers();
	            }
	            update(elapsedTime);
		        render();
		        paintScreen();
		        try 
		        {
		            Thread.sleep(20L);
		        } 
		        catch (InterruptedException e) {}
	        }
	        // Leaving the loop after stop() ends the whole program.
	        System.exit(0);
	    }
	    
		public void update(long elapsedTime)
		{
			f.update(elapsedTime);
		}

		private Image dbImage = null;
		private Graphics2D dbg;
	    /**
	     * Draws into a 640x480 off-screen image created on first use. createImage returns null
	     * while the panel is not displayable, and that frame is then skipped.
	     */
	    public void render() 
	    {
	    	if (dbImage == null) 
	        {
	            dbImage = createImage(640, 480);
	            if (dbImage == null) 
	            {
	                System.out.println("dbImage is null");
	                return;
	            }
	            else
	                dbg = (Graphics2D) dbImage.getGraphics();
	        }
	
	    	
	        dbg.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
	        dbg.setColor(Color.black);
	        dbg.fillRect(0, 0, 640, 480);
	        f.draw(dbg);
	    }
	    
	    /**
	     * Active rendering: copies the buffer straight to the panel's Graphics and syncs the
	     * toolkit, so the frame shows without waiting for a repaint.
	     */
	    private void paintScreen() 
	    {
	        Graphics g;
	        try 
	        {
	            g = getGraphics();
	            if ((g != null) && (dbImage != null))
	                g.drawImage(dbImage, 0, 0, null);
	            Toolkit.getDefaultToolkit().sync();
	            g.dispose();
	        }
	        catch (Exception e)
	        { System.out.println("Graphics context error: " + e); }
	    }
	    
	    /**
	     * Serves system repaints, such as exposure or resize, from the last buffered frame.
	     */
	    @Override
	    public void paintComponent(Graphics g) 
	    {
	        super.paintComponent(g);
	        if (dbImage != null)
	            g.drawImage(dbImage, 0, 0, null);
	    }
		
		/**
		 * Clicks are ignored while an animation runs, so the shared move fields are never
		 * overwritten mid-move.
		 */
		public void mouseClicked(MouseEvent e) 
		{
			if(f.getState() != ANIMATING)
			{
				if(canRearrange)
					f.rearrangeFieldsmen();
				else
					f.click(e.getX(), e.getY());
			}
		}
		public void mousePressed(MouseEvent e) {}
		public void mouseReleased(MouseEvent e) {}
		public void mouseEntered(MouseEvent e) {}
		public void mouseExited(MouseEvent e) {}
	}
	
	/**
	 * Builds the debug window. Closing it stops the loop thread, whose exit then ends the program.
	 */
	public static void main(String args[])
	{
	    DebugPanel panel = new DebugPanel();
	    JFrame frame = new JFrame("Field Debugger");
	    frame.addWindowListener(new WindowAdapter()
	    {
	        @Override
	        public void windowClosing(WindowEvent e) 
	        {
	        	panel.stop();
	        }
	    });
	    Container contentPane = frame.getContentPane();
	    contentPane.setLayout(new FlowLayout());
	    contentPane.add(panel);
	    frame.pack();
	    frame.setVisible(true);
	    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	}
}
