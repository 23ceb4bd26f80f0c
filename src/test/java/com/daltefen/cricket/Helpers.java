/*
 * Small static helpers for the tests. They read a private field by name through reflection, find a
 * visible button by its text among a container's direct children, and build MOUSE_CLICKED events
 * aimed at a point or at the centre of a die.
 */
package com.daltefen.cricket;

import static org.junit.Assert.assertNotNull;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;

/**
 * Test helpers: reads private state by reflection, finds a panel's buttons and makes mouse clicks.
 */
final class Helpers {
  private Helpers() {}

  /**
   * getDeclaredField looks only at the owner's own class, not its superclasses. The unchecked cast
   * is checked only where the caller assigns the result, so a wrong type fails there with a
   * ClassCastException.
   */
  @SuppressWarnings("unchecked")
  static <T> T get(Object owner, String name) {
    try {
      java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
      f.setAccessible(true);
      return (T) f.get(owner);
    } catch (ReflectiveOperationException e) {
      // Reflection failures become AssertionError, so tests fail without having to declare checked
      // exceptions.
      throw new AssertionError(e);
    }
  }

  /** The newest visible button with this text among the container's children. */
  static AbstractButton button(Container parent, String text) {
    AbstractButton found = null;
    // Only direct children are searched. Each match overwrites found, so the last matching child
    // in component order wins.
    for (Component c : parent.getComponents()) {
      if (c instanceof AbstractButton && c.isVisible() && text.equals(((AbstractButton) c).getText())) {
        found = (AbstractButton) c;
      }
    }
    // The text serves as the failure message, so a missing button names itself.
    assertNotNull(text, found);
    return found;
  }

  static MouseEvent click(Component source, int x, int y, int button) {
    // A single left or right click as given, with time and modifiers 0, click count 1 and no popup
    // trigger.
    return new MouseEvent(source, MouseEvent.MOUSE_CLICKED, 0, 0, x, y, 1, false, button);
  }

  static MouseEvent click(Component source, Die die, int button) {
    // Aims at the die's centre. For example, a die at (100, 50) with size 40 is clicked at (120,
    // 70).
    return click(source, die.getX() + die.getSize() / 2, die.getY() + die.getSize() / 2, button);
  }
}
