/*
 * Drives StartupPanel through its screens without a window. It is updated by hand in 20 ms steps
 * and clicked at one point, left to go forward and right to go back, or through its own buttons.
 * Both paths end on SCREEN15. There, the test starts the panel's own loop and checks that the
 * transition task runs exactly once and that the loop then ends.
 */
package com.daltefen.cricket;

import static com.daltefen.cricket.Helpers.button;
import static com.daltefen.cricket.StartupPanel.SCREEN1;
import static com.daltefen.cricket.StartupPanel.SCREEN15;
import static com.daltefen.cricket.StartupPanel.SCREEN2;
import static com.daltefen.cricket.StartupPanel.SCREEN3;
import static com.daltefen.cricket.StartupPanel.SCREEN4;
import static com.daltefen.cricket.StartupPanel.SCREEN5;
import static com.daltefen.cricket.StartupPanel.SCREEN6;
import static java.awt.event.MouseEvent.BUTTON1;
import static java.awt.event.MouseEvent.BUTTON3;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/**
 * Drives StartupPanel with clicks, its own buttons and updates of 20 ms.
 */
public class StartupPanelTest {
  private final StartupPanel panel = new StartupPanel();
  /**
   * volatile because the panel's animator thread increments the count while the test thread reads
   * it.
   */
  private volatile int transitions;

  public StartupPanelTest() {
    // The task only counts its runs, so the tests can see when and how often the panel hands over
    // to the game.
    panel.setTransitionTask(new Task() {
      public void execute() {
        transitions++;
      }
    });
  }

  private void steps(int n) {
    for (int i = 0; i < n; i++) {
      panel.update(20);
    }
  }

  private void click(int button) {
    panel.mouseClicked(Helpers.click(panel, 320, 230, button));
  }

  /** Clicks from the intro text through the title to the two option buttons. */
  private void toOptions() {
    assertEquals(SCREEN1, panel.getState());
    click(BUTTON1);
    // 10 updates, 200 ms, move the panel on to the title screen.
    steps(10);
    assertEquals(SCREEN2, panel.getState());
    click(BUTTON1); // ignored until the title has finished
    steps(1);
    assertEquals(SCREEN2, panel.getState());
    // 40 more updates, 800 ms, let the title finish, so the next click is accepted.
    steps(40);
    click(BUTTON1);
    steps(1);
    assertEquals(SCREEN3, panel.getState());
  }

  /** From SCREEN15 nothing happens for a second; then the panel's own loop runs the task once. */
  private void assertTransitionRunsOnce() throws InterruptedException {
    // A second of hand-stepped updates does not run the task.
    steps(50);
    assertEquals(0, transitions);
    // Only the panel's own thread runs the task. The join waits up to 5 s, and the thread must
    // have ended with exactly one run.
    panel.start();
    Thread animator = Helpers.get(panel, "animator");
    animator.join(5000);
    assertFalse(animator.isAlive());
    assertEquals(1, transitions);
  }

  @Test
  public void playGameNowLeadsToTheGame() throws InterruptedException {
    toOptions();
    button(panel, "Play game now").doClick();
    steps(1);
    assertEquals(SCREEN15, panel.getState());
    assertTransitionRunsOnce();
  }

  @Test
  public void rulesStepForwardAndBackThenLeadToTheGame() throws InterruptedException {
    toOptions();
    button(panel, "Show me the rules").doClick();
    steps(1);
    assertEquals(SCREEN4, panel.getState());
    // A right click on the first rules screen goes nowhere.
    click(BUTTON3);
    assertEquals(SCREEN4, panel.getState());
    click(BUTTON1);
    click(BUTTON1);
    assertEquals(SCREEN6, panel.getState());
    click(BUTTON3);
    assertEquals(SCREEN5, panel.getState());
    // One left click per screen, SCREEN15 − SCREEN5 clicks in all, which assumes the screen
    // constants are consecutive.
    for (int screen = SCREEN5; screen < SCREEN15; screen++) {
      click(BUTTON1);
    }
    assertEquals(SCREEN15, panel.getState());
    // A right click on SCREEN15 does not go back.
    click(BUTTON3);
    assertEquals(SCREEN15, panel.getState());
    assertTransitionRunsOnce();
  }
}
