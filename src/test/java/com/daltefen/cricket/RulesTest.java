/*
 * Checks the rules of each game part through its public methods, stepping animations by hand with
 * 20 ms updates. Private constants and the field's token grid are read by reflection. The parts
 * covered are Field placement, markers and drawing, Controller rolls, the Profile ball, Team
 * limits, ScoreBoard rows and StatusArea messages.
 */
package com.daltefen.cricket;

import static com.daltefen.cricket.Helpers.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.util.Arrays;

import org.junit.Test;

/**
 * The rules that the game's jobs rest on, through each part's public methods.
 */
public class RulesTest {
  /**
   * Runs the field's animation to its end in 20 ms updates, at most 200, so the next call finds it
   * no longer ANIMATING.
   */
  private static void settle(Field field) {
    for (int i = 0; i < 200 && field.getState() == Field.ANIMATING; i++) {
      field.update(20);
    }
  }

  /**
   * Counts every slot of tokens[direction][distance] that holds the value of the named constant,
   * such as FIELDSMAN_TOKEN.
   */
  private static int tokens(Field field, String kind) {
    int wanted = Helpers.<Integer>get(field, kind);
    int n = 0;
    for (int[][] dir : Helpers.<int[][][]>get(field, "tokens")) {
      for (int[] dist : dir) {
        for (int token : dist) {
          n += (token == wanted) ? 1 : 0;
        }
      }
    }
    return n;
  }

  @Test
  public void fieldTakesAtMostElevenAndRearrangingKeepsEleven() {
    Field field = new Field(1, 1);
    // The twelfth call goes to (6, 2), and the count must stay at 11.
    for (int n = 0; n < 12; n++) {
      field.placeOrRemoveFieldsman(n % 6 + 1, n / 6 + 1);
      settle(field);
    }
    assertEquals(11, field.getFieldsmenCount());
    // Rearranging must neither add nor drop fieldsmen.
    field.rearrangeFieldsmen();
    settle(field);
    assertEquals(11, field.getFieldsmenCount());
    // The token grid must agree with the fieldsman count.
    assertEquals(11, tokens(field, "FIELDSMAN_TOKEN"));
  }

  @Test
  public void clearingScoreMarkersLeavesFieldsmen() {
    Field field = new Field(1, 1);
    field.placeOrRemoveFieldsman(2, 3);
    settle(field);
    // One marker goes on the fieldsman's own spot and one on an empty spot. Both are counted as
    // score tokens.
    field.placeMarker(2, 3);
    settle(field);
    field.placeMarker(4, 5);
    settle(field);
    assertEquals(2, tokens(field, "SCORE_TOKEN"));
    // Clearing removes both markers, but the fieldsman and its spot remain.
    field.clearAllScoreMarkers();
    assertEquals(0, tokens(field, "SCORE_TOKEN"));
    assertTrue(field.hasFieldsman(2, 3));
    assertEquals(1, field.getFieldsmenCount());
  }

  @Test
  public void markerIntoAFullSectorLeavesItsTokens() {
    Field field = new Field(1, 1);
    // A sector of ring 1 has seven slots, one of them dead; batsmen fill the other six.
    int[] sector = Helpers.<int[][][]>get(field, "tokens")[3][1];
    // Only empty slots are filled, so the dead slot keeps its own token.
    for (int i = 0; i < 7; i++) {
      if (sector[i] == Helpers.<Integer>get(field, "EMPTY_TOKEN")) {
        sector[i] = Helpers.<Integer>get(field, "BATSMAN_TOKEN");
      }
    }
    field.placeMarker(3, 1);
    settle(field);
    // The marker finds no slot. The field still returns to WAITING, and the six batsman tokens
    // stay as they were, with no score token added.
    assertEquals(Field.WAITING, field.getState());
    assertEquals(6, tokens(field, "BATSMAN_TOKEN"));
    assertEquals(0, tokens(field, "SCORE_TOKEN"));
  }

  @Test
  public void fieldDrawsThePitchAwayFromTheOrigin() {
    BufferedImage image = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
    // Field placed at (100, 10). Its pitch middle sits at 100 + 230 = 330 and 10 + 230 = 240.
    new Field(100, 10).draw(image.createGraphics());
    // The pitch's middle, between the direction dice, at 230 px from the field's corner.
    assertEquals(QuickitConstants.PITCH_COLOR.getRGB(), image.getRGB(330, 240));
  }

  @Test
  public void controllerRollEndsWaitingOnADieValueAndIgnoresClicksWhileRolling() {
    Controller controller = new Controller(Controller.TYPE_FIELDSMAN, 0, 0);
    // A second click at update 30 lands mid-roll and must be ignored. The roll must still end
    // within 61 updates, about 1.22 s.
    controller.click();
    int steps = 0;
    while (steps < 200 && controller.getState() != Controller.WAITING) {
      controller.update(20);
      if (++steps == 30) {
        controller.click();
      }
    }
    assertTrue("a click restarted the roll", steps <= 61);
    int value = controller.getValue();
    assertTrue(value >= 1 && value <= 6);
    // Once WAITING, a click followed by an update must not start a new roll or change the value.
    controller.click();
    controller.update(20);
    assertEquals(Controller.WAITING, controller.getState());
    assertEquals(value, controller.getValue());
  }

  @Test
  public void profileBallRollsOnToRollToAndResetWaitsForTheAnimation() {
    Profile profile = new Profile(0, 0);
    boolean[] fielders = new boolean[7];
    // Only slot 6 of the fielder flags is set.
    fielders[6] = true;
    profile.animate(3, 2, 5, fielders);
    // A reset during the animation leaves the profile ANIMATING until the ball stops.
    profile.reset();
    assertEquals(Profile.ANIMATING, profile.getState());
    for (int i = 0; i < 500 && profile.getState() != Profile.WAITING; i++) {
      profile.update(20);
    }
    assertEquals(Profile.WAITING, profile.getState());
    // Ring r's fielder marker is at x = 35 + 32r.
    assertEquals(35 + 32 * 5, Helpers.<Double>get(profile, "ballx"), 0.001);
    // A reset once the profile is WAITING returns it to NORMAL.
    profile.reset();
    assertEquals(Profile.NORMAL, profile.getState());
  }

  @Test
  public void teamStopsAfterTheEleventhBatsmanAndSpendsHandicapsToZero() {
    Team team = new Team(true);
    // Four calls spend the handicap of a Team(true), and it ends at 0, not below.
    for (int i = 0; i < 4; i++) {
      team.useHandicap();
    }
    assertEquals(0, team.getHandicap());
    team.addRuns(4);
    // Twelve advances stop at player 11. Runs and balls added after that are ignored, so the
    // totals stay at 4 runs and 0 balls.
    for (int i = 0; i < 12; i++) {
      team.setNextPlayer();
    }
    assertEquals(11, team.getCurrentPlayer());
    team.addRuns(6);
    team.addBalls(1);
    assertEquals(4, team.getTotalRuns());
    assertEquals(0, team.getTotalBalls());
    assertEquals(0, team.getRuns());
  }

  @Test
  public void scoreBoardRefusesATwelfthRow() {
    ScoreBoard board = new ScoreBoard("Team A", 0, 0);
    for (int i = 0; i < 11; i++) {
      // Eleven rows are accepted and the twelfth is refused.
      assertTrue(board.addStat(1, 2, 3, 4));
    }
    assertFalse(board.addStat(1, 2, 3, 4));
    // Only the third and fourth values are summed, and the refused row adds nothing: 11 × 3 = 33
    // runs and 11 × 4 = 44 balls.
    assertEquals(33, board.runs);
    assertEquals(44, board.balls);
  }

  @Test
  public void statusAreaReplacesTheNewestHeadingAndKeepsBallLines() {
    StatusArea area = new StatusArea(0, 0);
    area.addMessage("Batsman 01");
    area.addMessage("-Lands safe on G1 R2");
    area.addMessage("Batsman 02");
    area.addMessage("*Caught out at G3 R4 for 0 runs");
    // Messages are stacked newest first. The heading for Batsman 02 is replaced in place, and the
    // ball lines around it keep their positions.
    area.updateHeading("Batsman 02 (0 runs, 1 ball)");
    assertEquals(Arrays.asList("*Caught out at G3 R4 for 0 runs", "Batsman 02 (0 runs, 1 ball)",
        "-Lands safe on G1 R2", "Batsman 01"), get(area, "stackOfMessages"));
  }
}
