/*
 * Checks that EndingPanel's die, stepped by hand in 20 ms updates, shows each face from one to six
 * and then one again before the panel reaches SHOW_END.
 */
package com.daltefen.cricket;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Steps EndingPanel by hand; its own thread is never started, since that ends in System.exit.
 */
public class EndingPanelTest {
  @Test
  public void countsTheDieFromOneToSixThenEnds() {
    EndingPanel panel = new EndingPanel();
    int end = Helpers.<Integer>get(panel, "SHOW_END");
    // The list starts at face 1 and gains an entry only when the face changes, so a face held over
    // several updates is recorded once.
    List<Integer> faces = new ArrayList<Integer>(Arrays.asList(1));
    // Capped at 1000 updates, so a panel that never reaches SHOW_END fails the assertions instead
    // of looping forever.
    for (int i = 0; i < 1000 && panel.getState() != end; i++) {
      panel.gameUpdate(20);
      int face = Helpers.<Die>get(panel, "die").getValue();
      if (face != faces.get(faces.size() - 1)) {
        faces.add(face);
      }
    }
    assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, 1), faces);
    assertEquals(end, panel.getState());
  }
}
