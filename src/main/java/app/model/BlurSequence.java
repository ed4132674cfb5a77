/*
 * Keeps an ordered, mutable list of blur steps, with a deep copy, index access and an in-place
 * conversion from absolute times to per-step deltas.
 */
package app.model;

import java.util.ArrayList;
import java.util.Iterator;

public class BlurSequence {
  private ArrayList<BlurStep> steps;

  public BlurSequence() {
    steps = new ArrayList<BlurStep>();
  }

  public BlurSequence copy() {
    BlurSequence res = new BlurSequence();

    for (int i = 0; i < size(); i++) {
      res.add(
          new BlurStep(
              steps.get(i).getTime(),
              steps.get(i).getBlurAmount()
          )
      );
    }

    return res;
  }

  public BlurStep first() {
    if (size() < 1) {
      return null;
    }

    return steps.get(0);
  }

  public float getFirstBlurAmount() { // just the first!
    return steps.get(0).getBlurAmount();
  }

  /**
   * Sequences of fewer than three steps stay as they are. Times 0, 100, 250 become 0, 100, 150:
   * lastTime goes 0, then 100, then 250. Calling it again would treat the deltas as absolute
   * times.
   */
  public void toDeltas() { // turns regular timings into delta timing
    if (size() < 3) return;
    float lastTime = steps.get(0).getTime();
    for (int i = 1; i < steps.size(); i++) {
      BlurStep s = steps.get(i);
      s.setTime(s.getTime() - lastTime);
      lastTime += s.getTime();
    }
  }

  public long getTotalTime() {
    long result = 0;
    // The compound assignment narrows the sum back to long after each addition, so times 1.5 and
    // 1.5 total 2.
    for (BlurStep s : steps) {
      result += s.getTime();
    }
    return result;
  }

  public void add(BlurStep s) {
    steps.add(s);
  }

  public BlurStep get(int i) {
    return steps.get(i);
  }

  public void removeAt(int i) {
    steps.remove(i);
  }

  public int size() {
    return steps.size();
  }
}
