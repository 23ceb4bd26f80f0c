package com.daltefen.cricket;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

/**
 * The main program class for Parodice Games Cricket.
 */
public class Quickit {
  private static final String programName = "Parodice Games Cricket";
  private static final String version = " ~ 070501-02";
  private static final String aboutText = "<html>" + "<center><font size=3><b>PG-CRICKET - A Parody with Dice By Parodice Games</b></font></center>" + "<center><font size=3>Translated into Java\u2122 in 2007 by Jordan Avery</font></center><br>" + "<center><font size=3>For more information on Parodice Games and its products, " + "please contact:</font></center>" + "<center><font size=3>info@cricket-toys.example or visit us at: http://www.cricket-toys.example</font></center>" + "<center><font size=3>All contents are Copyright \u00a9 2007 Casey " + "Lindqvist - All Rights Reserved.</font></center>";
  private JFrame frame;
  private JMenuBar menuBar;
  private JMenu fileMenu1;
  private JMenu fileMenu2;
  private JMenu editMenu;
  private JMenu helpMenu;
  private JMenuItem restartItem;
  private JMenuItem exitItem;
  private JMenuItem aboutItem;
  private JCheckBoxMenuItem keepScoreMarkersItem;
  // panels
  private StartupPanel sPanel;
  private GamePanel gPanel;
  private EndingPanel ePanel;
  // remember pause()d state
  private boolean sPaused;
  private boolean gPaused;
  // track which panel is open
  private int state;
  private final int SPANEL_OPEN = 0;
  private final int GPANEL_OPEN = 1;
  private final int EPANEL_OPEN = 2;
  /**
   * Creates new form Quickit
   */
  public Quickit() {
    initComponents();
  }
  /**
   * Initializes the GUI components of this <code>Quickit</code>.
   */
  public void initComponents() {
    try {
      // If the system look and feel cannot be set, Swing keeps its default.
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    }
    catch (Exception e) {}
    frame = new JFrame(programName + " " + version);
    URL imageURL = Quickit.class.getResource("images/quickit_icon.gif");
    // getResource returns null when the icon is missing, and the frame then keeps the default
    // icon.
    if (imageURL != null) {
      ImageIcon icon = new ImageIcon(imageURL);
      frame.setIconImage(icon.getImage());
    }
    frame.getContentPane().setLayout(new BorderLayout());
    frame.setResizable(false);
    // Closing goes through closeOperation(), which can be cancelled by the user's answer.
    frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    menuBar = new JMenuBar();
    fileMenu1 = new JMenu("File");
    helpMenu = new JMenu("Help");
    menuBar.add(fileMenu1);
    menuBar.add(helpMenu);
    // performed when user clicks on the File...Exit menu item
    exitItem = new JMenuItem("Exit");
    exitItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        closeOperation();
      }
    });
    // toggles whether the field is cleared of score markers
    keepScoreMarkersItem = new JCheckBoxMenuItem("Keep Score Markers");
    // The clear flag starts true with the box unchecked, so a checked box means markers are kept,
    // as long as only this listener flips it.
    keepScoreMarkersItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        gPanel.setClearFieldOfScoreMarkers(!gPanel.isClearFieldOfScoreMarkers());
      }
    });
    aboutItem = new JMenuItem("About");
    aboutItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        JOptionPane.showMessageDialog(frame, aboutText, "About", JOptionPane.INFORMATION_MESSAGE);
      }
    });
    fileMenu1.add(exitItem);
    helpMenu.add(aboutItem);
    // instantiate panels
    sPanel = new StartupPanel();
    sPanel.setTransitionTask(new TransitionTask());
    sPaused = false;
    gPanel = new GamePanel();
    gPanel.setClearFieldOfScoreMarkers(true); // clear score markers by default
    gPaused = false;
    ePanel = new EndingPanel();
    frame.getContentPane().add(sPanel, BorderLayout.CENTER);
    state = SPANEL_OPEN;
    // add windowListener to listen for window activities
    frame.addWindowListener(new WindowAdapter() {
      @Override
      public void windowActivated(WindowEvent e) {
        if (state == SPANEL_OPEN) { // if sPanel is open
          sPanel.setPaused(sPaused);
        } else if (state == GPANEL_OPEN) { // if gPanel is open
          gPanel.setPaused(gPaused);
        }
        return;
      }
      @Override
      public void windowDeactivated(WindowEvent e) {
        if (state == SPANEL_OPEN) {
          sPaused = sPanel.isPaused();
          sPanel.setPaused(true);
        } else if (state == GPANEL_OPEN) {
          gPaused = gPanel.isPaused();
          gPanel.setPaused(true);
        }
      }
      @Override
      public void windowClosing(WindowEvent e) {
        closeOperation();
      }
    });
    frame.setJMenuBar(menuBar);
    // center the frame onto the desktop
    frame.pack();
    Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
    int w = frame.getSize().width;
    int h = frame.getSize().height;
    int x = (dim.width - w) / 2;
    int y = (dim.height - h) / 2;
    frame.setLocation(x, y);
    frame.setVisible(true);
  }
  /**
   * Switches from the startup panel to the game panel and rebuilds the menus.
   */
  private class TransitionTask implements Task {
    public void execute() {
      sPanel.setEnabled(false);
      frame.getContentPane().remove(sPanel);
      frame.getContentPane().add(gPanel, BorderLayout.CENTER);
      state = GPANEL_OPEN; // state changed to show the game panel
      menuBar.remove(fileMenu1); // get rid of menus for sPanel
      menuBar.remove(helpMenu);
      // build menus for gPanel
      fileMenu2 = new JMenu("File");
      editMenu = new JMenu("Edit");
      menuBar.add(fileMenu2);
      menuBar.add(editMenu);
      // Re-adding helpMenu after fileMenu2 and editMenu keeps Help to the right of File and Edit.
      menuBar.add(helpMenu);
      restartItem = new JMenuItem("Restart");
      restartItem.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // Restart is offered only in states after WAIT_FOR_CHOICE, which closeOperation treats
          // as a game in progress. The pause flag is saved first so a declined dialog leaves the
          // game as it was.
          if (gPanel.getState() > GamePanel.WAIT_FOR_CHOICE) {
            gPaused = gPanel.isPaused();
            gPanel.setPaused(true);
            int res = JOptionPane.showConfirmDialog
                    (frame, "Are you sure you want to restart the game?", "Restart Game", JOptionPane.YES_NO_OPTION);
            if (res == JOptionPane.NO_OPTION || res == JOptionPane.CLOSED_OPTION) {
              gPanel.setPaused(gPaused);
              return;
            } else {
              gPanel.restartGame();
            }
          }
        }
      });
      fileMenu2.add(restartItem);
      fileMenu2.addSeparator();
      // A component has one parent, so adding exitItem here takes it out of fileMenu1.
      fileMenu2.add(exitItem);
      editMenu.add(keepScoreMarkersItem);
      // Hiding, packing and showing again resizes the frame to the game panel, since the user
      // cannot resize it.
      frame.setVisible(false);
      frame.pack();
      frame.setVisible(true);
      return;
    }
  }
  /**
   * This method is called when the user asks to exit. It stops any running animation and shows the
   * ending panel.
   */
  private void closeOperation() {
    // The startup panel closes without asking. The game panel asks first, and a declined answer
    // restores its pause flag and keeps it open.
    if (state == SPANEL_OPEN) {
      sPanel.stop();
      sPanel.setEnabled(false);
      frame.getContentPane().remove(sPanel);
    } else if (state == GPANEL_OPEN) {
      gPaused = gPanel.isPaused();
      gPanel.setPaused(true);
      if (gPanel.getState() <= GamePanel.WAIT_FOR_CHOICE) {
        int res = JOptionPane.showConfirmDialog
                (frame, "Are you sure you want to exit?", "Close Cricket", JOptionPane.YES_NO_OPTION);
        if (res == JOptionPane.NO_OPTION || res == JOptionPane.CLOSED_OPTION) {
          gPanel.setPaused(gPaused);
          return;
        }
      } else if (gPanel.getState() > GamePanel.WAIT_FOR_CHOICE) {
        int res = JOptionPane.showConfirmDialog
                (frame, "A game is in progress. Are you sure you want to exit?",
                        "Close Cricket", JOptionPane.YES_NO_OPTION);
        if (res == JOptionPane.NO_OPTION || res == JOptionPane.CLOSED_OPTION) {
          gPanel.setPaused(gPaused);
          return;
        }
      }
      gPanel.stopGame();
      gPanel.setEnabled(false);
      frame.getContentPane().remove(gPanel);
    }
    // The ending panel is final: the menus are dropped and the frame is disabled, so no further
    // input reaches the game.
    frame.setJMenuBar(null);
    frame.getContentPane().add(ePanel, BorderLayout.CENTER);
    state = EPANEL_OPEN;
    frame.setVisible(false);
    frame.pack();
    frame.setVisible(true);
    frame.setEnabled(false);
    return;
  }
  public static void main(String[] args) {
    // The GUI is built on the event dispatch thread.
    EventQueue.invokeLater(new Runnable() {
      public void run() {
        new Quickit();
      }
    });
  }
}
