package app.model;

/**
 * Holds a token's text and whether it is the deck's answer (isAnswer) or a decoy.
 */
public class Token {
  private String value;
  private boolean isAnswer;

  public Token(String value, boolean isAnswer) {
    this.value = value;
    this.isAnswer = isAnswer;
  }

  public String getValue() {
    return value;
  }
}
