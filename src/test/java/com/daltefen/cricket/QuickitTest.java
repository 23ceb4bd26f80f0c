/*
 * Builds the whole Quickit program on the Swing event thread and reads its frame and two panels
 * from private fields. One test clicks through the start screens, waits for the game's menu bar
 * and toggles its Keep Score Markers item. The other checks that a start screen paused by hand
 * stays paused when the window is deactivated and then activated. After each test, both panels'
 * loops are stopped and the window is disposed.
 */
package com.daltefen.cricket;

import static com.daltefen.cricket.Helpers.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Starts the whole program in a window (needs a display) and takes it from the start screen to
 * the game.
 */
public class QuickitTest {
  /**
   * Menu titles in bar order, for comparing whole menu bars at once.
   */
  private static List<String> menus(JMenuBar bar) {
    List<String> names = new ArrayList<String>();
    for (int i = 0; i < bar.getMenuCount(); i++) {
      names.add(bar.getMenu(i).getText());
    }
    return names;
  }

  private Quickit program;
  private JFrame frame;
  private StartupPanel start;
  private GamePanel game;

  @Before
  public void startProgram() throws Exception {
    // MouseEvent's class initialiser takes the AWT lock, so it is loaded before any window can
    // deliver X events; otherwise it can deadlock with the X event thread.
    Class.forName(MouseEvent.class.getName());
    // invokeAndWait builds the program on the event thread and returns only after construction has
    // finished, so the fields read next are set.
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        program = new Quickit();
      }
    });
    frame = get(program, "frame");
    start = get(program, "sPanel");
    game = get(program, "gPanel");
  }

  @After
  public void stopProgram() {
    // Stops both panels' threads and closes the window, so one test's threads and window do not
    // outlive it.
    start.stop();
    game.stopGame();
    frame.dispose();
  }

  @Test
  public void gameMenuBarHasEditWithKeepScoreMarkers() throws Exception {
    // One 20 s deadline is shared by both waiting loops below.
    long deadline = System.currentTimeMillis() + 20000;
    while (start.getState() != StartupPanel.SCREEN3 && System.currentTimeMillis() < deadline) {
      // Keeps left-clicking every 100 ms, since the start panel ignores clicks until each screen
      // is ready.
      start.mouseClicked(Helpers.click(start, 320, 230, MouseEvent.BUTTON1));
      Thread.sleep(100);
    }
    final AbstractButton play = Helpers.button(start, "Play game now");
    // The button is clicked on the event thread, as Swing expects.
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        play.doClick();
      }
    });
    List<String> expected = Arrays.asList("File", "Edit", "Help");
    // The frame switches to the game's menu bar some time after the click, so the test polls until
    // File, Edit and Help appear or the deadline passes.
    while (!menus(frame.getJMenuBar()).equals(expected) && System.currentTimeMillis() < deadline) {
      Thread.sleep(100);
    }
    assertEquals(expected, menus(frame.getJMenuBar()));
    final JMenuItem keep = frame.getJMenuBar().getMenu(1).getItem(0);
    assertEquals("Keep Score Markers", keep.getText());
    Runnable tick = new Runnable() {
      public void run() {
        keep.doClick();
      }
    };
    // Each click toggles the setting. The first click turns clearing off and the second turns it
    // back on, so it starts on.
    SwingUtilities.invokeAndWait(tick);
    assertFalse(game.isClearFieldOfScoreMarkers());
    SwingUtilities.invokeAndWait(tick);
    assertTrue(game.isClearFieldOfScoreMarkers());
  }

  @Test
  public void pausedStartScreenStaysPausedWhenTheWindowComesBack() throws Exception {
    // An array carries the result out of the anonymous Runnable, which can capture only final
    // locals.
    final boolean[] paused = new boolean[1];
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        start.setPaused(true);
        for (WindowListener l : frame.getWindowListeners()) {
          // Only listeners declared inside Quickit are driven. Listeners from other classes are
          // left alone.
          if (l.getClass().getEnclosingClass() == Quickit.class) {
            l.windowDeactivated(new WindowEvent(frame, WindowEvent.WINDOW_DEACTIVATED));
            l.windowActivated(new WindowEvent(frame, WindowEvent.WINDOW_ACTIVATED));
          }
        }
        // The pause set by hand must survive the window losing and regaining focus.
        paused[0] = start.isPaused();
      }
    });
    assertTrue(paused[0]);
  }
}
