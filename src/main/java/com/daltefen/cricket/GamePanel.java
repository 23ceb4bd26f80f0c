/*
 * Runs a dice-style cricket game as a Swing component: a background thread ticks about every 20
 * ms, calling gameUpdate to advance a state machine and gameRender to draw into an off-screen
 * image that paintComponent copies to the screen. The state field moves from STARTUP (logo and
 * menu slide in) through the menu choice, fieldsman placement, the rolls of the fielding and
 * batting controllers, the profile and field animations and the scoreboard update, then to a round
 * change and the winner display, and back to STARTUP. Mouse clicks and menu button listeners only
 * set flags, which gameUpdate reads and clears on a later tick. The fields dy, inc, totalElapsed
 * and firstTime are reused from state to state as slide offsets, millisecond timers and
 * once-per-state guards.
 */
package com.daltefen.cricket;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * The unqualified constants BLACK, YELLOW, DARK_GREEN, DARK_RED and MAX_PLAYERS resolve through
 * the implemented QuickitConstants interface.
 */
public class GamePanel extends JComponent implements QuickitConstants,
		MouseListener, Runnable {

	/**
	 * Size of both the back buffer and the preferred size; HEIGHT + 38 = 500 is the start offset
	 * that puts the logo and side menu below the visible area before they slide up.
	 */
	private final static int WIDTH = 640, HEIGHT = 462;

	private Thread animator;
	/**
	 * Volatile because stopGame may clear it from another thread while the animator thread's loop
	 * reads it.
	 */
	private volatile boolean running = false;

	/**
	 * The value rolled by fControl becomes dist, the distance ("R" in status messages), and the
	 * value rolled by bControl becomes dir, the direction ("G").
	 */
	private Controller fControl;
	private Controller bControl;
	private Field field;

	private Profile profile;
	private Logo logo;
	private SideMenu sideMenu;
	private StatusArea statusArea;
	private ScoreBoard teamA;
	private ScoreBoard teamB;

	private JPanel panel;
	
	/**
	 * Indexed by the number of fieldsmen already placed, 0 to 11; image n is stored at slot 11 -
	 * n, so an empty field shows image 11.
	 */
	private Cursor[] fieldCursors;
	private int currentFieldCursor;
	private Cursor mouseUpCursor;
	private Cursor mouseDownCursor;

	/**
	 * Indices into teams; fieldingTeam and battingTeam each hold one of them and swap when the
	 * round changes.
	 */
	private static final int T1 = 0;
	private static final int T2 = 1;
	private Team[] teams;

	// who is playing
	private int round;
	private int fieldingTeam;
	private int battingTeam;

	private int state;
	public static final int STARTUP = 0, WAIT_FOR_CHOICE = 1,
			REMOVE_SIDEMENU = 2, PLACE_FIELDSMEN = 3, ROLL_FCONTROL = 4,
			ROLL_BCONTROL = 5, PROFILE_ANIMATE = 6, FIELD_ANIMATE = 7,
			ANIMATE_SCOREBOARD = 8, CHANGE_ROUND = 9,
			READY_TO_PLACE_FIELDSMEN = 10, DETERMINE_WINNER = 11,
			SHOW_WINNER = 12, START_AGAIN = 13;
	/**
	 * Volatile because the focus listener writes it on the event thread while gameUpdate reads it
	 * on the animator thread.
	 */
	private volatile boolean paused = false;

	private static final int LOGOX = 464, LOGOY = 0;
	private static final int SIDEMENUX = 483, SIDEMENUY = 154;

	/**
	 * menuButtonClicked marks that some menu choice arrived, and one of the next three says which
	 * one; REMOVE_SIDEMENU reads and clears them.
	 */
	private boolean menuButtonClicked;
	private boolean demoButtonClicked;
	private boolean fieldButtonClicked;
	private boolean batButtonClicked;
	/**
	 * Set by mouseClicked and consumed by gameUpdate; fControlClicked is honoured only while the
	 * human fields, bControlClicked only while the human bats.
	 */
	private boolean fControlClicked;
	private boolean bControlClicked;
	
	/**
	 * When true, every score marker is cleared from the field after each batsman is out.
	 */
	private volatile boolean clearFieldOfScoreMarkers = false;

	// MUTABLE
	private int dist, dir, rollTo, dy, inc;
	/**
	 * Millisecond timer that states add elapsedTime to and reset when a wait begins or ends.
	 */
	private long totalElapsed;
	/**
	 * firstTime makes the roll states read their controller values once; clickedToContinue carries
	 * a click into the states that pause for the user; showWinner switches on the winner banner in
	 * gameRender.
	 */
	private boolean firstTime, out, clickedToContinue, showWinner;
	/**
	 * The layout column for the rolled direction, indexed by distance 1 to 6.
	 */
	private boolean hasFieldsmen[];

	private Graphics2D dbg;

	public GamePanel() {
		super();

		setBackground(BLACK);
		setLayout(null);
		setOpaque(true);
		setPreferredSize(new Dimension(WIDTH, HEIGHT));
		addMouseListener(this);
		setFocusable(true);
		// Losing keyboard focus pauses the game, and gameUpdate then freezes everything and
		// disables the side menu until focus returns.
		addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
				setPaused(false);
			}

			public void focusLost(FocusEvent e) {
				setPaused(true);
			}
		});

		fControl = new Controller(Controller.TYPE_FIELDSMAN, 1, 385);
		bControl = new Controller(Controller.TYPE_BATSMAN, 1, 1);
		fControl.addAllTokens();
		bControl.addAllTokens();

		field = new Field(1, 1);
		// The field starts with its players hidden; STARTUP calls layoutPlayers on its first tick
		// to bring them out.
		field.hidePlayersOnBench();

		profile = new Profile(398, 379);
		add(profile);

		panel = new JPanel();
		panel.setBounds(464, 379, 175, 90);
		panel.setBackground(BLACK);
		add(panel);

		statusArea = new StatusArea(SIDEMENUX - 11, SIDEMENUY + 116);
		statusArea.setVisible(false);

		// Logo and side menu start 500 px lower; STARTUP lowers dy by 50 a tick, so it takes 10
		// ticks and lands on exactly 0 only because 500 is a multiple of 50.
		dy = HEIGHT + 38;
		logo = new Logo(LOGOX, LOGOY + dy);
		sideMenu = new SideMenu(this, SIDEMENUX, SIDEMENUY + dy);
		sideMenu.addDemoButtonActionListener(new DemoButtonActionListener());
		sideMenu.addFieldButtonActionListener(new FieldButtonActionListener());
		sideMenu.addBatButtonActionListener(new BatButtonActionListener());
		menuButtonClicked = false;
		batButtonClicked = false;
		fieldButtonClicked = false;
		demoButtonClicked = false;

		teamA = new ScoreBoard("Team A", SIDEMENUX - 11, 60);
		teamA.setVisible(false);
		teamA.setShowSubTotals(true);

		teamB = new ScoreBoard("Team B", SIDEMENUX - 11, 75);
		teamB.setVisible(false);
		teamB.setShowSubTotals(true);

		fieldCursors = new Cursor[12];

		currentFieldCursor = 0;
		
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		Point hotSpot = new Point(16, 16);
		Image image;
		ImageIcon icon;
		
		// load the images
		for(int n = 0; n <= 11; n++) {
			// Builds names "00.gif" to "11.gif" by padding single digits with a leading zero.
			URL imageURL = GamePanel.class.getResource("images/" + ((n < 10) ? "0" : "") + n + ".gif");
			if(imageURL != null) {
				icon = new ImageIcon(imageURL);
				image = icon.getImage();
				fieldCursors[11 - n] = toolkit.createCustomCursor(image, hotSpot, null);
			}
			else {
				// A missing image leaves that slot with the default cursor, so every slot is
				// non-null.
				fieldCursors[11 - n] = Cursor.getDefaultCursor();
			}
		}
		
		mouseUpCursor = getCursor("images/mouse_up.gif");
		mouseDownCursor = getCursor("images/mouse_down.gif");

		// The animator thread only starts from addNotify, so the first tick sees STARTUP.
		setState(STARTUP);
	}

	
	/**
	 * Resolves the path relative to StartupPanel's package and falls back to the default cursor
	 * when the resource is absent; the hot spot sits at (16, 16).
	 */
	private Cursor getCursor(String file) {
		Cursor cursor = Cursor.getDefaultCursor();
		// load the image
		ImageIcon icon;
		Image image;
		URL imageURL = StartupPanel.class.getResource(file);
		if(imageURL != null) {
			icon = new ImageIcon(imageURL);
			image = icon.getImage();
			cursor = Toolkit.getDefaultToolkit().createCustomCursor(image, new Point(16, 16), null);
		}

		return cursor;
	}
	
	public void setState(int newState) {
		state = newState;
	}

	public int getState() {
		return state;
	}
	
	public void setPaused(boolean b) {
		paused = b;
	}

	public boolean isPaused() {
		return paused;
	}
	
	public void setClearFieldOfScoreMarkers(boolean b) {
		clearFieldOfScoreMarkers = b;
	}
	
	public boolean isClearFieldOfScoreMarkers() {
		return clearFieldOfScoreMarkers;
	}
	
	/**
	 * Starting here means the component is displayable when gameRender calls createImage, which
	 * can return null before then.
	 */
	public void addNotify() {
		super.addNotify();
		startGame();
	}
	
	public void startGame() {
		// A new animator starts only when none exists or the last loop has stopped.
		if (animator == null || !running) {
			animator = new Thread(this);
			animator.start();
		}
	}

	public void stopGame() {
		// The loop sees this at its next test and exits after finishing the current tick.
		running = false;
	}

	/**
	 * Ignored while the menu waits for a choice; otherwise rebuilds the field, logo, side menu and
	 * scoreboards and returns to STARTUP. The teams are not touched here because REMOVE_SIDEMENU
	 * creates new ones.
	 */
	public synchronized void restartGame() {
		if(getState() == WAIT_FOR_CHOICE) {
			return;
		}
		
		field = new Field(1, 1);
		field.hidePlayersOnBench();

		dy = HEIGHT + 38;
		logo = new Logo(LOGOX, LOGOY + dy);			
		// The old side menu is hidden before it is replaced.
		sideMenu.setVisible(false);
		sideMenu = new SideMenu(this, SIDEMENUX, SIDEMENUY + dy);
		sideMenu.addDemoButtonActionListener(new DemoButtonActionListener());
		sideMenu.addFieldButtonActionListener(new FieldButtonActionListener());
		sideMenu.addBatButtonActionListener(new BatButtonActionListener());
		menuButtonClicked = false;
		batButtonClicked = false;
		fieldButtonClicked = false;
		demoButtonClicked = false;

		profile.reset();

		teamA = new ScoreBoard("Team A", SIDEMENUX - 11, 70);
		teamA.setVisible(false);
		teamA.setShowSubTotals(true);

		teamB = new ScoreBoard("Team B", SIDEMENUX - 11, 85);
		teamB.setVisible(false);
		teamB.setShowSubTotals(true);

		fControl.clearValue();
		fControl.addAllTokens();
		fControl.setState(Controller.NORMAL);

		bControl.clearValue();
		bControl.addAllTokens();
		bControl.setState(Controller.NORMAL);

		statusArea.clear();
		statusArea.setVisible(false);

		totalElapsed = 0;
		showWinner = false;
		setState(STARTUP);
	}
	
	public void run() {
		// Elapsed time is taken from the wall clock, so each tick's elapsedTime covers the 20 ms
		// sleep plus the time spent updating and rendering.
		long curTime = System.currentTimeMillis();
		running = true;
		while (running) {
			long elapsedTime = System.currentTimeMillis() - curTime;
			curTime += elapsedTime;
			
			// update frame...are we paused?
 			gameUpdate(elapsedTime);
			// repaint only queues a paint on the event thread; paintComponent then copies the
			// image that was just rendered.
			gameRender();
			
			// repaint the screen
			repaint();
			
			try {
				Thread.sleep(20); // sleep for 20 ms
			} catch (InterruptedException e) {
			}
		}
	}

	// THIS IS WHERE IT ALL HAPPENS
	public synchronized void gameUpdate(long elapsedTime) {
		// do we need to pause the game?
		if(isPaused()) {
			// While paused the method returns before the controller, field and profile updates at
			// its end, so every animation and timer freezes.
			if(sideMenu.isVisible()) {
				sideMenu.setEnabled(false);
			}
			return;
		}
		else {
			if(sideMenu.isVisible()) {
				sideMenu.setEnabled(true);
			}
		}

		// Start's up and shows the SideMenu
		if (getState() == STARTUP) {
			// STARTUP runs once per tick until dy reaches 0, then hands over to WAIT_FOR_CHOICE.
			setCursor(Cursor.getDefaultCursor());

			// redraw the field before we start...
			if(dy == HEIGHT + 38) {
				// dy equals its start value only on the first STARTUP tick, so the players are
				// laid out once.
				field.layoutPlayers();
			}

			// run down to the amount to the logo
			if(dy > 0) {
				dy -= 50;
			}

			logo.setPosition(LOGOX, LOGOY + dy);			
			sideMenu.setPosition(SIDEMENUX, SIDEMENUY + dy);
			if(dy == 0) {
				setState(WAIT_FOR_CHOICE);
			}
		}
		
		// Waits for the user to click on the menu, and acts on the choice once the benches
		// are full (the field no longer animating)
		else if (getState() == WAIT_FOR_CHOICE) {
			// menuButtonClicked was set by a side menu listener; the choice waits while the field
			// still animates.
			if (menuButtonClicked && field.getState() != Field.ANIMATING) {
				// reset so we don't jump into setup mode again once we're in it
				menuButtonClicked = false;

				// remove the sideMenu
				dy = 0;
				inc = 65;

				setState(REMOVE_SIDEMENU);
			}
		} 
		
		// Removes the menu once it has been clicked 
		// Sets up the teams according to user selection 
		else if (getState() == REMOVE_SIDEMENU) {
			// With dy 0 and inc 65 the logo and menu first slide down 65 px a tick to 325, where
			// the menu is hidden and inc turns to -65; they climb back to 0, and only on the tick
			// after that are the teams set up.
			if((dy == 0) && (inc < 0)) {
				// setup the teams
				teams = new Team[2];
				// Demo gives both teams a false flag with T1 fielding; Field gives T1 a true flag
				// and lets it field first; Bat gives T1 a true flag but has T2 field first.
				if(demoButtonClicked) {
					demoButtonClicked = false;
					teams[T1] = new Team(false);
					teams[T2] = new Team(false);
					fieldingTeam = T1;
					battingTeam = T2;
				}
				else if(fieldButtonClicked) {
					fieldButtonClicked = false;
					teams[T1] = new Team(true);
					teams[T2] = new Team(false);
					fieldingTeam = T1;
					battingTeam = T2;
				}
				else if(batButtonClicked) {
					batButtonClicked = false;
					teams[T1] = new Team(true);
					teams[T2] = new Team(false);
					fieldingTeam = T2;
					battingTeam = T1;
				}

				round = 0;

				fControl.removeAllTokens();
				bControl.removeAllTokens();

				// Player indices start at 0 and are shown padded to two digits, so index 0 shows
				// "Batsman 01" and index 9 shows "Batsman 10".
				int p = teams[battingTeam].getCurrentPlayer() + 1;
				statusArea.addMessage("Batsman " + ((p < 10) ? "0" : "") + p);
				statusArea.setVisible(true);

				fControlClicked = false;

				totalElapsed = 0;
				field.setState(Field.NORMAL);
				setState(PLACE_FIELDSMEN);
				
				// Slot 0 is the cursor for an empty field.
				setCursor(fieldCursors[0]);
				currentFieldCursor = 0;
			}
			else {
				dy += inc;
				if(dy == 325) {
					inc = -65;
					sideMenu.setVisible(false);
				}
			}
			
			logo.setPosition(LOGOX, LOGOY + dy);			
			sideMenu.setPosition(SIDEMENUX, SIDEMENUY + dy);
		}
		
		// Waits for the users to click on the field 
		// Update the cursor as fieldsmen are placed 
		// Place the computer's fieldmen if needed
		else if (getState() == PLACE_FIELDSMEN) {
			// The cursor index follows the field's fieldsman count, so that count must stay within
			// 0 to 11.
			field.setRestlessFieldsmen(true);

			// update the mouse cursor
			if(currentFieldCursor != field.getFieldsmenCount()) {
				currentFieldCursor = field.getFieldsmenCount();
				setCursor(fieldCursors[currentFieldCursor]);
			}
			
			// wait for the human to click the fielding controller
			if (teams[fieldingTeam].isHuman()) {
				// The flag is set only by a click on fControl after every fieldsman is placed.
				if (fControlClicked) {
					fControlClicked = false;
					fControl.click();

					firstTime = true;
					setState(ROLL_FCONTROL);
					setCursor(Cursor.getDefaultCursor());
				}
			} 
			// simulate computer's players click on the field
			else {
				// A computer fielder waits 1000 ms, then calls placeAllFieldsmen on each tick
				// until the field reports WAITING, and then rolls fControl.
				totalElapsed += elapsedTime;
				if(field.getState() == Field.WAITING) {
					// simulate a button click
					fControl.click();

					totalElapsed = 0;

					firstTime = true;
					field.setState(Field.NORMAL);
					setState(ROLL_FCONTROL);
					setCursor(Cursor.getDefaultCursor());
				}
				// simulate required jitter
				else if(totalElapsed > 1000) {
					field.placeAllFieldsmen();
				}
			}
		} 
		
		// Fielding team throws ball and the fControl display 
		// Update the bControl according to the fieldsmen layout 
		// Wait until the batting team clicks to roll 
		else if (getState() == ROLL_FCONTROL) {
			// Nothing happens until the fControl roll finishes.
			if (fControl.getState() == Controller.WAITING) {
				if (firstTime) {
					firstTime = false;

					// dist is the rolled distance; it stays fixed for this ball and is used by
					// ROLL_BCONTROL, the profile and the field.
					dist = fControl.getValue();
					
					// split the fielding layout between the two controllers
					boolean fieldsmenLayout[][] = field.getFieldsmenLayout();
					// Each direction 1 to 6 is a token on fControl if a fieldsman stands at the
					// rolled distance on it, otherwise on bControl; with dist 3 and fieldsmen at
					// [2][3] and [5][3], fControl gets 2 and 5 and bControl gets 1, 3, 4 and 6.
					for (int i = 1; i <= 6; i++) {
						if (fieldsmenLayout[i][dist]) {
							fControl.addTokenAt(i);
						} else {
							bControl.addTokenAt(i);
						}
					}
				}

				if (teams[battingTeam].isHuman()) {
					if (bControlClicked) {
						bControlClicked = false;

						firstTime = true;
						bControl.click();

						setState(ROLL_BCONTROL);
						field.setRestlessFieldsmen(false);
					}
				} 
				// simulate computer's players click on back controller
				else {
					// A computer batsman rolls bControl once totalElapsed passes 1000 ms.
					totalElapsed += elapsedTime;
					if(totalElapsed > 1000) {
						firstTime = true;
						bControl.click();

						setState(ROLL_BCONTROL);
						field.setRestlessFieldsmen(false);
					}
				}
			}
		} 
		// Roll down the backstop 
		// Bounce as needed 
		// Calculate the final position of the ball (out or not out) 
		else if (getState() == ROLL_BCONTROL) {
			// Runs once the bControl roll has finished.
			if (bControl.getState() == Controller.WAITING) {
				if (firstTime) {
					firstTime = false;

					// get bControl data
					dir = bControl.getValue();
					hasFieldsmen = field.getFieldsmenLayout()[dir]; 

					// setup the rolling math
					rollTo = dist;
					out = hasFieldsmen[dist];

					// A caught ball with handicap left uses one, rolls bControl again and returns
					// early, which skips this tick's controller, field and profile updates;
					// firstTime set again makes the new roll be read afresh.
					if (out && (teams[battingTeam].getHandicap() > 0)) {
						teams[battingTeam].useHandicap();
						firstTime = true;
						// roll again if the ball hits a fielder and you have an
						// extra ball
						bControl.setState(Controller.NORMAL);
						bControl.click();
						return;
					}

					// floor check
					while (!out && rollTo < 6 && !hasFieldsmen[rollTo + 1]) {
						// The ball keeps rolling while the next distance on its direction has no
						// fieldsman, stopping at 6; with dist 2 and the nearest fieldsman at 5,
						// rollTo steps to 3, then 4, and stops.
						rollTo++;
					}

					// status report
					if (out) {
						// A catch hides the sub-totals of the current innings' scoreboard, teamA
						// in round 0 and teamB in round 1.
						statusArea.addMessage("*Caught out at G" + dir + " R"
								+ dist + " for " + teams[battingTeam].getRuns()
								+ " runs");
						if (round == T1) {
							teamA.setShowSubTotals(false);
						} else {
							teamB.setShowSubTotals(false);
						}

					} else if (rollTo == dist) {
						statusArea.addMessage("-Lands safe on G" + dir + " R"
								+ dist);
					} else {
						statusArea.addMessage("-Lands on G" + dir + " R" + dist
								+ " and rolls to R" + rollTo);
					}
					
					// add a ball
					teams[battingTeam].addBalls(1);

					// Every ball counts, but runs equal to rollTo are added only when not out.
					if(!out) {
						teams[battingTeam].addRuns(rollTo);
						
						int p = teams[battingTeam].getCurrentPlayer() + 1;
						int runs = teams[battingTeam].getRuns();
						int balls = teams[battingTeam].getBalls();
						// Singular only for exactly 1, so 0 gives "0 runs, 0 balls".
						String r = "run" + ((runs == 1) ? "" : "s");
						String b = "ball" + ((balls == 1) ? "" : "s");
						statusArea.updateHeading("Batsman " + ((p < 10) ? "0"
								: "")
								+ p
								+ " ("
								+ runs
								+ " "
								+ r
								+ ", "
								+ balls
								+ " " + b + ")");
					}
					else {
						int p = teams[battingTeam].getCurrentPlayer() + 1;
						int runs = teams[battingTeam].getRuns();
						int balls = teams[battingTeam].getBalls();
						String r = "run" + ((runs == 1) ? "" : "s");
						String b = "ball" + ((balls == 1) ? "" : "s");
						statusArea.updateHeading("Batsman " + ((p < 10) ? "0"
								: "")
								+ p
								+ " ("
								+ runs
								+ " "
								+ r
								+ ", "
								+ balls
								+ " " + b + ")");						
					}
				}
				
				// delay briefly before animating profile
				totalElapsed += elapsedTime;
				// totalElapsed is not reset on entering this state, so the 500 ms delay counts
				// from the last reset.
				if(totalElapsed > 500) {
					profile.animate(dir, dist, rollTo, hasFieldsmen);
					setState(PROFILE_ANIMATE);
				}
			}
		} 

		// Places the batsman or the score marker on the field once the profile is done
		else if (getState() == PROFILE_ANIMATE) {
			// wait for profile to complete animation before animating field
			if(profile.getState() == Profile.WAITING) {
				// A catch puts the batsman at the catch point (dir, dist); otherwise the score
				// marker goes where the ball stopped (dir, rollTo).
				field.setState(Field.NORMAL);
				if (out) {
					field.placeBatsman(dir, dist);
				}
				else {
					field.placeMarker(dir, rollTo);
				}

				totalElapsed = 0;
				clickedToContinue = false;
				setState(FIELD_ANIMATE);
			}
		}
		
		// Waits for the field animation, then decides what comes next
		else if (getState() == FIELD_ANIMATE) {
			// Waits for the field to finish animating, then keeps the result visible for another
			// 1000 ms.
			if (field.getState() == Field.WAITING) {
				// wait to allow users to see the marker and fielders move
				totalElapsed += elapsedTime;
				if(totalElapsed > 1000) {
					// animate the scoreboard only if we're out
					if (out) {
						// Start values for the scoreboard slide in ANIMATE_SCOREBOARD: 200 down to
						// 100 in steps of -50.
						dy = 200;
						inc = -50;
						
						// only wait for a click when a human is playing
						if(teams[fieldingTeam].isHuman() || teams[battingTeam].isHuman()) {
							// A click made at any time since entering FIELD_ANIMATE is already
							// held in clickedToContinue and is accepted here straight away.
							setCursor(mouseUpCursor);
							if(clickedToContinue) {
								setCursor(mouseDownCursor);
								clickedToContinue = false;
								setState(ANIMATE_SCOREBOARD);
							}
						}
						else {
							setState(ANIMATE_SCOREBOARD);
						}
					} 
					// in round B the batting team has overtaken the fielding team
					else if((round == 1) && (teams[battingTeam].getTotalRuns() > teams[fieldingTeam].getTotalRuns())) {
						// In the second innings the chase ends as soon as the batting side's total
						// passes the fielding side's.
						statusArea.clear();
						statusArea.setPosition(SIDEMENUX - 11, SIDEMENUY + 116);

						clickedToContinue = false;
						totalElapsed = 0;
						setState(DETERMINE_WINNER);
					}
					// batsman isn't out...continue with the same round
					else {
						// Not out: the controllers and profile are reset and the same batsman
						// faces another ball.
						fControl.clearValue();
						fControl.removeAllTokens();
						fControl.setState(Controller.NORMAL);

						bControl.clearValue();
						bControl.removeAllTokens();
						bControl.setState(Controller.NORMAL);

						profile.reset();

						if(teams[fieldingTeam].isHuman()) {
							setState(PLACE_FIELDSMEN);
						}
						else {
							totalElapsed = 0;
							field.setState(Field.NORMAL);
							// Only a computer fielder has its fieldsmen rearranged before the next
							// ball; a human keeps the current placement.
							field.rearrangeFieldsmen();
							setState(PLACE_FIELDSMEN);
						}
					
						setCursor(fieldCursors[currentFieldCursor]);
					}
				}
			}
		} 
		
		else if (getState() == ANIMATE_SCOREBOARD) {
			// The status area moves from 200 to 150 to 100 over two ticks; the stats are recorded
			// on the third tick, when dy is 100.
			if (dy == 100) {
				if (round == T1) {
					teamA.addStat(dir, rollTo,
							teams[battingTeam].getRuns(),
							teams[battingTeam].getBalls());
					teamA.setShowSubTotals(teams[battingTeam]
							.getCurrentPlayer() > 0);
					teamA.setVisible(true);
				} else {
					teamB.addStat(dir, rollTo,
							teams[battingTeam].getRuns(),
							teams[battingTeam].getBalls());
					teamB.setShowSubTotals(teams[battingTeam]
							.getCurrentPlayer() > 0);
					teamB.setVisible(true);

					// When the first batsman of the second innings is out, teamA's heading turns
					// yellow.
					if (teams[battingTeam].getCurrentPlayer() == 0) {
						teamA.setHeadingColor(YELLOW);
					}
				}

				// clear the status area
				statusArea.clear();
				statusArea.setPosition(SIDEMENUX - 11, SIDEMENUY + 116);

				// next player
				teams[battingTeam].setNextPlayer();
				// setNextPlayer has already advanced, so p past MAX_PLAYERS means the innings is
				// over.
				int p = teams[battingTeam].getCurrentPlayer() + 1;
				if (p > MAX_PLAYERS) {
					// determine round
					if (round == 0) {
						clickedToContinue = false;
						totalElapsed = 0;
						setState(CHANGE_ROUND);
					} else {
						clickedToContinue = false;
						totalElapsed = 0;
						setState(DETERMINE_WINNER);
					}
				} else {
					statusArea.addMessage("Batsman "
							+ ((p < 10) ? "0" : "") + p);

					fControl.clearValue();
					fControl.removeAllTokens();
					fControl.setState(Controller.NORMAL);

					bControl.clearValue();
					bControl.removeAllTokens();
					bControl.setState(Controller.NORMAL);

					profile.reset();

					if(teams[fieldingTeam].isHuman()) {
						setState(PLACE_FIELDSMEN);
					}
					else {
						totalElapsed = 0;
						field.setState(Field.NORMAL);
						field.rearrangeFieldsmen();
						setState(PLACE_FIELDSMEN);
					}

					setCursor(fieldCursors[currentFieldCursor]);
				}
				
				// clear the mess we made with the field
				if(isClearFieldOfScoreMarkers()) {
					// Done after the next state is chosen, so the markers of the batsman just out
					// are removed before the next ball.
					field.clearAllScoreMarkers();
				}
			} else {
				// The status area follows dy as it slides up.
				dy += inc;
				statusArea.setPosition(SIDEMENUX - 11, dy);
			}
		}
		
		else if (getState() == CHANGE_ROUND) {
			// A game with no human side moves on after 2000 ms; any human side waits for a click.
			if(!teams[fieldingTeam].isHuman() && !teams[battingTeam].isHuman()) {
				totalElapsed += elapsedTime;
				if(totalElapsed > 2000) {
					// round becomes 1 and the sides swap, so the team that fielded now bats on a
					// freshly laid-out field.
					round++;

					int tmp = fieldingTeam;
					fieldingTeam = battingTeam;
					battingTeam = tmp;
					teamA.setShowCompact(true);

					field = new Field(1, 1);
					field.layoutPlayers();

					int p = teams[battingTeam].getCurrentPlayer() + 1;
					statusArea.addMessage("Batsman "
							+ ((p < 10) ? "0" : "") + p);

					fControl.clearValue();
					fControl.removeAllTokens();
					fControl.setState(Controller.NORMAL);

					bControl.clearValue();
					bControl.removeAllTokens();
					bControl.setState(Controller.NORMAL);

					profile.reset();

					// reset totalElapsed so we can use it for the ready
					// function
					totalElapsed = 0;
					setState(READY_TO_PLACE_FIELDSMEN);
				}		
			}
			else {
				setCursor(mouseUpCursor);
				if(clickedToContinue) {
					setCursor(mouseDownCursor);
					clickedToContinue = false;

					round++;

					int tmp = fieldingTeam;
					fieldingTeam = battingTeam;
					battingTeam = tmp;
					teamA.setShowCompact(true);

					field = new Field(1, 1);
					field.layoutPlayers();

					int p = teams[battingTeam].getCurrentPlayer() + 1;
					statusArea.addMessage("Batsman "
							+ ((p < 10) ? "0" : "") + p);

					fControl.clearValue();
					fControl.removeAllTokens();
					fControl.setState(Controller.NORMAL);

					bControl.clearValue();
					bControl.removeAllTokens();
					bControl.setState(Controller.NORMAL);

					profile.reset();

					setState(READY_TO_PLACE_FIELDSMEN);
				}		
			}
		}
		
		else if (getState() == READY_TO_PLACE_FIELDSMEN) {
			// A human fielder may start as soon as the new field reports WAITING.
			if (teams[fieldingTeam].isHuman()) {
				if (field.getState() == Field.WAITING) {
					field.setState(Field.NORMAL);
					setState(PLACE_FIELDSMEN);
				}
			} else {
				// A computer fielder waits at least 1 second and also until the field reports
				// WAITING.
				totalElapsed += elapsedTime;
				/* pre animate */
				if (totalElapsed > 1000) {
					/* done */
					if(field.getState() == Field.WAITING) {
						field.setState(Field.NORMAL);
						totalElapsed = 0;
						setState(PLACE_FIELDSMEN);
					}
				}
			}

			// Set on every tick of this state, using whatever fieldsman count PLACE_FIELDSMEN last
			// saw.
			setCursor(fieldCursors[currentFieldCursor]);
		}
		
		else if (getState() == DETERMINE_WINNER) {
			// Same wait rule as CHANGE_ROUND: 2000 ms with no human side, otherwise a click.
			if(!teams[fieldingTeam].isHuman() && !teams[battingTeam].isHuman()) {
				totalElapsed += elapsedTime;
				if(totalElapsed > 2000) {
					teamB.setShowCompact(true);
					totalElapsed = 0;
					showWinner = true;
					setState(SHOW_WINNER);
				}			
			}
			else {
				setCursor(mouseUpCursor);
				if(clickedToContinue) {
					setCursor(mouseDownCursor);
					clickedToContinue = false;
					teamB.setShowCompact(true);
					showWinner = true;
					setState(SHOW_WINNER);
				}					
			}
		}

		else if (getState() == SHOW_WINNER) {
			// After 3000 ms with no human side, or a click otherwise, the game is rebuilt as in
			// restartGame and returns to STARTUP.
			if(!teams[fieldingTeam].isHuman() && !teams[battingTeam].isHuman()) {
				totalElapsed += elapsedTime;
				if(totalElapsed > 3000) {
					totalElapsed = 0;
					field = new Field(1, 1);
					field.hidePlayersOnBench();

					dy = HEIGHT + 38;
					logo = new Logo(LOGOX, LOGOY + dy);			
					sideMenu = new SideMenu(this, SIDEMENUX, SIDEMENUY + dy);
					sideMenu.addDemoButtonActionListener(new DemoButtonActionListener());
					sideMenu.addFieldButtonActionListener(new FieldButtonActionListener());
					sideMenu.addBatButtonActionListener(new BatButtonActionListener());
					menuButtonClicked = false;
					batButtonClicked = false;
					fieldButtonClicked = false;
					demoButtonClicked = false;

					profile.reset();

					teamA = new ScoreBoard("Team A", SIDEMENUX - 11, 70);
					teamA.setVisible(false);
					teamA.setShowSubTotals(true);

					teamB = new ScoreBoard("Team B", SIDEMENUX - 11, 85);
					teamB.setVisible(false);
					teamB.setShowSubTotals(true);

					fControl.clearValue();
					fControl.addAllTokens();
					fControl.setState(Controller.NORMAL);

					bControl.clearValue();
					bControl.addAllTokens();
					bControl.setState(Controller.NORMAL);

					showWinner = false;
					setState(STARTUP);
				}	
			}
			else {
				setCursor(mouseUpCursor);
				if(clickedToContinue) {
					setCursor(mouseDownCursor);
					clickedToContinue = false;

					field = new Field(1, 1);
					field.hidePlayersOnBench();

					dy = HEIGHT + 38;
					logo = new Logo(LOGOX, LOGOY + dy);			
					sideMenu = new SideMenu(this, SIDEMENUX, SIDEMENUY + dy);
					sideMenu.addDemoButtonActionListener(new DemoButtonActionListener());
					sideMenu.addFieldButtonActionListener(new FieldButtonActionListener());
					sideMenu.addBatButtonActionListener(new BatButtonActionListener());
					menuButtonClicked = false;
					batButtonClicked = false;
					fieldButtonClicked = false;
					demoButtonClicked = false;

					profile.reset();

					teamA = new ScoreBoard("Team A", SIDEMENUX - 11, 70);
					teamA.setVisible(false);
					teamA.setShowSubTotals(true);

					teamB = new ScoreBoard("Team B", SIDEMENUX - 11, 85);
					teamB.setVisible(false);
					teamB.setShowSubTotals(true);

					fControl.clearValue();
					fControl.addAllTokens();
					fControl.setState(Controller.NORMAL);

					bControl.clearValue();
					bControl.addAllTokens();
					bControl.setState(Controller.NORMAL);

					showWinner = false;
					setState(STARTUP);
				}
			}
		}

		// These run on every unpaused tick after the state logic, so a field or profile replaced
		// above is updated in the same tick.
		fControl.update(elapsedTime);
		bControl.update(elapsedTime);

		field.update(elapsedTime);
		profile.update(elapsedTime);
	}

	// create back buffer
	private Image dbImage = null;

	// draw frame into back buffer
	public synchronized void gameRender() {
		// The back buffer is made lazily on the first render; if createImage still gives null,
		// this frame is skipped and the next tick tries again.
		if (dbImage == null) {
			dbImage = createImage(WIDTH, HEIGHT);
			if (dbImage == null) {
				System.out.println("dbImage is null");
				return;
			}

			dbg = (Graphics2D) dbImage.getGraphics();
		}

		dbg.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);

		// erase background
		dbg.setColor(BLACK);
		// Clearing the whole buffer each frame means everything is redrawn; later draws cover
		// earlier ones.
		dbg.fillRect(0, 0, WIDTH, HEIGHT);

		// draw the backbuffer
		fControl.draw(dbg);
		bControl.draw(dbg);

		logo.draw(dbg);
		sideMenu.draw(dbg);
		statusArea.draw(dbg);

		field.draw(dbg);
		teamA.draw(dbg);
		teamB.draw(dbg);

		// draw the winner
		if (showWinner) {
			// Totals and ball counts are compared as absolute differences, so the margin lines
			// never show a negative number.
			int fRuns = teams[fieldingTeam].getTotalRuns();
			int bRuns = teams[battingTeam].getTotalRuns();
			int diffRuns = Math.abs(fRuns - bRuns);

			int fBalls = teams[fieldingTeam].getTotalBalls();
			int bBalls = teams[battingTeam].getTotalBalls();
			int diffBalls = Math.abs(fBalls - bBalls);

			String whoWon;
			// With a human side, the current fielding team wins on more runs, otherwise the
			// batting team, so a tie goes to the batting side; the label shows 'U' or 'I'
			// depending on whether the winner is human.
			if(teams[fieldingTeam].isHuman() || teams[battingTeam].isHuman()) {
				if(fRuns > bRuns) {
					whoWon = (teams[fieldingTeam].isHuman()) ? "'U'" : "'I'";
				}
				else {
					whoWon = (teams[battingTeam].isHuman()) ? "'U'" : "'I'";
				}
			}
			else {
				// With no human side the label is 'A' when the current fielding team has more
				// runs, and 'B' otherwise, ties included.
				if(fRuns > bRuns) {
					whoWon = "'A'";
				}
				else {
					whoWon = "'B'";
				}
			}

			String won = "WON";
			String byRuns = "By " + diffRuns + " Runs";
			String byBalls = "and " + diffBalls + " Balls";

			dbg.setFont(new Font("Verdana", Font.BOLD, 110));
			FontMetrics metrics = dbg.getFontMetrics();
			int lx = LOGOX;
			int ly = 80 + metrics.getHeight();
			// Centres text in the 175 px column starting at LOGOX; a 95 px wide string gives left
			// = 2 + 40 = 42 and x = 506.
			int left = 2 + (175 - metrics.stringWidth(whoWon)) / 2;

			// draw border
			dbg.setColor(DARK_GREEN);
			// Four copies offset one pixel diagonally in dark green, covered by the dark red core,
			// draw an outline around the letters.
			dbg.drawString(whoWon, shiftWest(lx + left, 1),
					shiftNorth(ly, 1));
			dbg.drawString(whoWon, shiftWest(lx + left, 1),
					shiftSouth(ly, 1));
			dbg.drawString(whoWon, shiftEast(lx + left, 1),
					shiftNorth(ly, 1));
			dbg.drawString(whoWon, shiftEast(lx + left, 1),
					shiftSouth(ly, 1));

			// draw core
			dbg.setColor(DARK_RED);
			dbg.drawString(whoWon, lx + left, ly);

			dbg.setFont(new Font("Verdana", Font.PLAIN, 25));
			metrics = dbg.getFontMetrics();

			// Each line sits one font height plus 10 px below the one above it.
			ly += metrics.getHeight() + 10;
			left = 2 + (175 - metrics.stringWidth(won)) / 2;
			dbg.setColor(DARK_GREEN);
			dbg.drawString(won, lx + left, ly);

			ly += metrics.getHeight() + 10;
			left = 2 + (175 - metrics.stringWidth(byRuns)) / 2;
			dbg.setColor(DARK_GREEN);
			dbg.drawString(byRuns, lx + left, ly);

			ly += metrics.getHeight() + 10;
			left = 2 + (175 - metrics.stringWidth(byBalls)) / 2;
			dbg.setColor(DARK_GREEN);
			dbg.drawString(byBalls, lx + left, ly);
			
		}
	}
	
	/**
	 * Screen y grows downward, so north subtracts and south adds; east adds to x and west
	 * subtracts.
	 */
	private int shiftNorth(int p, int d) {
		return p - d;
	}

	private int shiftSouth(int p, int d) {
		return p + d;
	}

	private int shiftEast(int p, int d) {
		return p + d;
	}

	private int shiftWest(int p, int d) {
		return p - d;
	}

	// use active rendering to put the buffered image on-screen
	private void paintScreen() {
		// Draws the back buffer straight onto the component's current graphics context, flushes
		// the toolkit so the frame shows at once, and disposes the context; any exception is
		// printed instead of thrown.
		try {
			Graphics g = getGraphics();
			if ((g != null) && (dbImage != null)) {
				g.drawImage(dbImage, 0, 0, null);
			}
			// Called even when no graphics context was obtained.
			Toolkit.getDefaultToolkit().sync(); // sync graphics
			if (g != null) {
				g.dispose();
			}
		} catch (Exception e) {
			System.out.println("Graphics context error: " + e);
		}
	}
	
	// draw the double buffer
	public void paintComponent(Graphics g) {
		// Until gameRender has made the back buffer, only the superclass painting is done.
		super.paintComponent(g);
		if (dbImage != null) {
			g.drawImage(dbImage, 0, 0, null);
		}
	}

	/**
	 * Listeners accept a choice only during WAIT_FOR_CHOICE and only the first one; later clicks
	 * are ignored until gameUpdate clears menuButtonClicked.
	 */
	private class DemoButtonActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if (getState() == WAIT_FOR_CHOICE
					&& !menuButtonClicked) {
				// Sets the shared menu flag and this button's mode flag together.
				menuButtonClicked = demoButtonClicked = true;
			}
		}
	}

	private class FieldButtonActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if (getState() == WAIT_FOR_CHOICE
					&& !menuButtonClicked) {
				menuButtonClicked = fieldButtonClicked = true;
			}
		}
	}

	private class BatButtonActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if (getState() == WAIT_FOR_CHOICE
					&& !menuButtonClicked) {
				menuButtonClicked = batButtonClicked = true;
			}
		}
	}

	/**
	 * Synchronized with gameUpdate, so a flag set here is never seen halfway through a tick.
	 */
	public synchronized void mouseClicked(MouseEvent e) {
		int mx = e.getX();
		int my = e.getY();

		if (getState() == PLACE_FIELDSMEN && teams[fieldingTeam].isHuman()) {
			// The fielding controller can be clicked only after all 11 fieldsmen are placed and
			// while the field is not ANIMATING. Any other click goes to the field.
			if (fControl.contains(mx, my) && field.getFieldsmenCount() == MAX_PLAYERS && field.getState() != Field.ANIMATING) {		
				// The field itself also ignores clicks while it animates.
				fControlClicked = true;
			} else {
				if(field.getState() != Field.ANIMATING) {
					field.click(mx, my);
				}
			}
		} 
		else if (getState() == ROLL_FCONTROL && teams[battingTeam].isHuman()) {
			// A click anywhere rolls the back controller, but gameUpdate reads the flag only once
			// the fielding controller reaches WAITING.
			if(fControl.getState() != Controller.ANIMATING) {
				bControlClicked = true;
			}
		}
		else if(getState() == FIELD_ANIMATE) {
			// In the four pause states any click anywhere counts as a request to continue.
			clickedToContinue = true;
		}
		else if(getState() == CHANGE_ROUND) {
			clickedToContinue = true;
		}
		else if(getState() == DETERMINE_WINNER) {
			clickedToContinue = true;
		}
		else if(getState() == SHOW_WINNER) {
			clickedToContinue = true;
		}
	}

	// Unused MouseListener methods
	public void mousePressed(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}
	
	/**
	 * Standalone launcher that shows the panel in its own frame.
	 */
	public static void main(String args[]) {
		final GamePanel panel = new GamePanel();
		JFrame frame = new JFrame("GamePanel Debugger");
		// Closing the window ends the game loop before EXIT_ON_CLOSE ends the JVM.
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				panel.stopGame();
			}
		});
		frame.getContentPane().setLayout(new FlowLayout());
		frame.getContentPane().add(panel);
		frame.pack();
		frame.setVisible(true);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	}
		
}
