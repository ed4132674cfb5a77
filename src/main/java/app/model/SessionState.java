/*
 * Public counters and flags for one game session, with two levels of reset.
 */
package app.model;

import java.util.ArrayList;

public class SessionState {
  public int lives;
  public int streak;
  public int score;
  public int combo;
  public int hits;
  public int misses;
  public int tick;
  public int timer;

  public boolean finished;
  public boolean hasShield;

  public boolean won;
  public boolean paused;

  public ArrayList<String> events;
  public int bonusTotal;
  public boolean hasBonus;
  public int requestTimeout;

  /**
   * Zeroes the per-round counters and replaces events with a new empty list. score, requestTimeout
   * and the won, paused, finished and hasShield flags keep their values.
   */
  public void resetRound() {
    streak = 0;
    combo = 0;
    hasBonus = false;
    hits = 0;
    misses = 0;
    lives = 0;
    bonusTotal = 0;
    events = new ArrayList<String>();
    tick = timer = 0;
  }

  /**
   * Also clears the four flags, but score and requestTimeout still keep their values.
   */
  public void resetAll() {
    resetRound();
    won = paused = finished = hasShield = false;
  }
}
