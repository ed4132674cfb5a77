/*
 * Builds a shuffled list of tokens from one answer and its decoys. A direct reference to the
 * answer token lets it be found after shuffling.
 */
package app.model;

import java.util.ArrayList;
import java.util.Collections;

public class Deck {
  private ArrayList<Token> tokens;

  private Token primary;

  public Deck(String answer, ArrayList<String> decoys) {
    // the answer token
    primary = new Token(answer, true);
    tokens = new ArrayList<Token>();
    tokens.add(primary);
    // rest of the decoys
    for (String d : decoys) {
      tokens.add(new Token(d, false));
    }

    // Shuffling at construction makes the answer's index random, and any later shuffle() changes
    // which token each index returns.
    shuffle();
  }

  public int getSize() {
    return tokens.size();
  }

  public Token getToken(int i) {
    return tokens.get(i);
  }

  public Token getPrimary() {
    return primary;
  }

  public void shuffle() {
    Collections.shuffle(tokens);
  }
}
