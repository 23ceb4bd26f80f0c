/*
 * Tracks one side's batting: per-player runs and balls, team totals, and a random per-player
 * handicap of 1 to 3 set at construction. curPlayer selects the player that every getter and adder
 * acts on. Once setNextPlayer has moved curPlayer to MAX_PLAYERS, the adders and useHandicap do
 * nothing and the per-player getters return 0.
 */
package com.daltefen.cricket;

public class Team implements QuickitConstants{

  private boolean human;
  /**
   * Column 0 holds a player's runs and column 1 holds balls faced.
   */
  private int[][] players;
  private int curPlayer;
  private int totalRuns, totalBalls;
  private int [] handicap;
  
  public Team(final boolean humanTeam){
    human = humanTeam;
    players = new int[MAX_PLAYERS][2];
    curPlayer = 0;
    totalBalls = 0;
    totalRuns = 0;

    handicap = new int[MAX_PLAYERS];
    for(int i = 0; i < MAX_PLAYERS; i++){
      handicap[i] = randint(1,3);
    }
  }//constructor

  public boolean isHuman(){
    return human;
  }

  public int getCurrentPlayer(){
    return curPlayer;
  }

  public void setNextPlayer(){
    if (curPlayer == MAX_PLAYERS) return;
    curPlayer++;
  }

  public void addRuns(final int runs){
    if(curPlayer == MAX_PLAYERS) return;
    players[curPlayer][0] += runs;
    totalRuns += runs;
  }

  public void addBalls(final int balls){
    if(curPlayer == MAX_PLAYERS) return;
    players[curPlayer][1] += balls;
    totalBalls += balls;
  }

  public int getRuns(){
    return (curPlayer == MAX_PLAYERS) ? 0 : players[curPlayer][0];
  }

  public int getTotalRuns(){
    return totalRuns;
  }
  
  public int getBalls(){
    return (curPlayer == MAX_PLAYERS) ? 0 : players[curPlayer][1];
  }

  public int getTotalBalls(){
    return totalBalls;
  }

  public int getHandicap(){
    return (curPlayer == MAX_PLAYERS) ? 0 : handicap[curPlayer];
  }

  public void useHandicap(){
    // Handicap counts only go down and stop at 0.
    if(curPlayer <MAX_PLAYERS && handicap[curPlayer] > 0)
      handicap[curPlayer]--;
  }
  
  private static int randint(final int min, final int max){
    if(max < min)
      return randint(max, min);
    // Math.random gives [0, 1). Times 3 plus 1 gives 1.0 to just under 4.0, and the int cast
    // truncates that to 1, 2 or 3.
    return (int)(Math.random()*(max - min +1) + min);
  }

}//Team
