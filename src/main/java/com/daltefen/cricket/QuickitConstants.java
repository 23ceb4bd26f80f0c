/*
 * Holds constants shared across the game: window and field sizes, the ring width and the colours
 * for dice, balls and field bands. Profile implements this interface to use these names
 * unqualified, and its layout and painting depend on RINGWIDTH and RINGS_COLOR.
 */
package com.daltefen.cricket;

import java.awt.Color;

/**
 * Constants relevant to the entire game.
 */
public interface QuickitConstants {
  static final String COMPANY_NAME = "P A R O D I C E  G A M E S";
  static final String PROGRAM_NAME = "CRICKET";
  static final String COPYRIGHT = "COPYRIGHT \u00a9 2007 CASEY LINDQVIST";
  static final int MENUBAR_HEIGHT = 20;
  static final int WX = 640;
  static final int WY = 460;
  static final int TOPLEFT = 0;
  static final int BOTTOMRIGHT = 460;
  // =========================== Field ==================================
  static final int RINGWIDTH = 32;
  static final int PROFILEX = 393;
  static final int PROFILEY = 376;
  // ================================ Misc ==============================
  static final double PI = Math.PI;
  /**
   * Multiplying degrees by this gives radians; for example, 90 * GRADO is PI / 2.
   */
  static final double GRADO = PI / 180;
  // ============================ Players ===============================
  static final int MAX_PLAYERS = 11;
  // ======================== Colors and Boundaries =====================
  public static final Color DARK_GREEN = Color.green.darker().darker();
  public static final Color DARK_RED = Color.red.darker();
  public static final Color YELLOW = Color.yellow;
  public static final Color WHITE = Color.white;
  public static final Color BLACK = Color.black;
  /**
   * GRAY is derived from WHITE, so it must stay declared after WHITE.
   */
  public static final Color GRAY = WHITE.darker();
  static final Color PITCH_COLOR = new Color(190, 101, 22);
  static final Color SLIPS_COLOR = new Color(220, 151, 54);
  /**
   * There is one colour per ring, six in all. Profile's paint loop reads indexes 0 to 5, so this
   * array must keep at least six entries.
   */
  static final Color[] RINGS_COLOR = {
    new Color(238, 223, 0),
	new Color(175, 197, 20),
	new Color(121, 175, 34),
	new Color(70, 158, 41),
	new Color(15, 142, 46),
	new Color(0, 129, 49)
  };
}
