/*
 * Plays GamePanel without a window by calling gameUpdate in fixed 20 ms steps and clicking its
 * side-menu buttons and the centres of its dice. Most helpers loop until a target state and fail
 * if it is not reached within a step limit. The tests cover a demo match played to the end,
 * placing eleven fieldsmen and bowling, batting first, restarting, and pausing. Each test gets a
 * fresh panel in the game field.
 */
package com.daltefen.cricket;

import static com.daltefen.cricket.Helpers.button;
import static com.daltefen.cricket.Helpers.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/**
 * Drives GamePanel through its own update method with a fixed step, its side menu buttons and
 * mouse clicks on the panel.
 */
public class GamePanelTest {
  /**
   * Simulated milliseconds per update; step limits below are counts of these, so 100 steps is 2 s
   * of game time.
   */
  private static final long STEP = 20;
  private final GamePanel game = new GamePanel();

  private void steps(int n) {
    for (int i = 0; i < n; i++) {
      game.gameUpdate(STEP);
    }
  }

  /** Updates until the game is in the given state, at most max steps; returns the states seen. */
  private Set<Integer> until(int state, int max) {
    // The state after every update is recorded so that a caller can check a passing state was
    // visited, even though the loop stops only at the target.
    Set<Integer> seen = new HashSet<Integer>();
    for (int i = 0; i < max && game.getState() != state; i++) {
      game.gameUpdate(STEP);
      seen.add(game.getState());
    }
    // Fails the test if max updates pass without reaching the state.
    assertEquals(state, game.getState());
    return seen;
  }

  /** Chooses as soon as the side menu waits for a choice, as a quick user would. */
  private void choose(String text) {
    // The menu is awaited for at most 100 steps. The click then comes at once, before any further
    // update.
    until(GamePanel.WAIT_FOR_CHOICE, 100);
    button(game, text).doClick();
    // Choosing must bring the game to PLACE_FIELDSMEN within 100 steps.
    until(GamePanel.PLACE_FIELDSMEN, 100);
  }

  private Field field() {
    return get(game, "field");
  }

  private void click(Die die) {
    game.mouseClicked(Helpers.click(game, die, MouseEvent.BUTTON1));
  }

  /** Clicks a red die of the field and lets the fieldsman finish moving. */
  private void clickField(int dir, int dist) {
    // Indexed [direction][distance]. The click lands on that die's centre.
    Die[][] dice = get(field(), "distDice");
    click(dice[dir][dist]);
    // Updates until the field leaves ANIMATING, at most 100 steps, so the next click finds the
    // field ready.
    for (int i = 0; i < 100 && field().getState() == Field.ANIMATING; i++) {
      game.gameUpdate(STEP);
    }
  }

  @Test
  public void demoMatchPlaysBothInnings() {
    choose("Demo Match");
    // A full demo of two innings may take many steps. The cap of 500000 is 10,000 s of game time.
    Set<Integer> seen = until(GamePanel.SHOW_WINNER, 500000);
    assertTrue(seen.contains(GamePanel.CHANGE_ROUND));
  }

  @Test
  public void fieldFirstPlacesElevenThenBowls() {
    choose("Field First");
    // Clicking the same die twice places a fieldsman and then removes it.
    clickField(1, 1);
    assertEquals(1, field().getFieldsmenCount());
    clickField(1, 1);
    assertEquals(0, field().getFieldsmenCount());
    // n % 6 + 1 and n / 6 + 1 put n = 0..5 on directions 1–6 at distance 1 and n = 6..10 on
    // directions 1–5 at distance 2. For example, n = 7 gives (2, 2).
    for (int n = 0; n < 11; n++) {
      clickField(n % 6 + 1, n / 6 + 1);
    }
    assertEquals(11, field().getFieldsmenCount());
    Controller bowler = get(game, "fControl");
    // Clicking the bowling controller's die starts the delivery. ROLL_BCONTROL must come before
    // FIELD_ANIMATE.
    click(Helpers.<Die>get(bowler, "die"));
    Set<Integer> seen = until(GamePanel.FIELD_ANIMATE, 3000);
    assertTrue(seen.contains(GamePanel.ROLL_BCONTROL));
  }

  @Test
  public void batFirstWaitsForTheHumanToBat() {
    choose("Bat First");
    // With Bat First, the game fills the field with eleven fieldsmen on its own before
    // ROLL_FCONTROL.
    until(GamePanel.ROLL_FCONTROL, 1000);
    assertEquals(11, field().getFieldsmenCount());
    Controller bowler = get(game, "fControl");
    // Waits until the bowling roll is over. The extra 100 steps then show that the game stays in
    // ROLL_FCONTROL until the human clicks.
    for (int i = 0; i < 200 && bowler.getState() != Controller.WAITING; i++) {
      game.gameUpdate(STEP);
    }
    steps(100);
    assertEquals(GamePanel.ROLL_FCONTROL, game.getState());
    // Clicking the batting controller's die lets play go on to FIELD_ANIMATE.
    click(Helpers.<Die>get(Helpers.<Controller>get(game, "bControl"), "die"));
    until(GamePanel.FIELD_ANIMATE, 3000);
  }

  @Test
  public void restartReturnsToTheMenuAndANewChoiceStartsANewMatch() {
    choose("Demo Match");
    until(GamePanel.ROLL_FCONTROL, 1000);
    Field old = field();
    // Restarting mid-match returns to STARTUP. The next choice must build a new, empty Field
    // rather than reuse the old one.
    game.restartGame();
    assertEquals(GamePanel.STARTUP, game.getState());
    choose("Field First");
    assertNotSame(old, field());
    assertEquals(0, field().getFieldsmenCount());
  }

  @Test
  public void pausedGameDoesNotAdvance() {
    // While paused, 100 steps leave the game in STARTUP with its menu button disabled.
    game.setPaused(true);
    steps(100);
    assertEquals(GamePanel.STARTUP, game.getState());
    assertFalse(button(game, "Demo Match").isEnabled());
    game.setPaused(false);
    // Once unpaused, the menu must wait for a choice within 20 steps and enable its buttons.
    until(GamePanel.WAIT_FOR_CHOICE, 20);
    assertTrue(button(game, "Demo Match").isEnabled());
  }
}
