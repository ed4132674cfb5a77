package app.model;

/**
 * Holds a token's text and whether it is the deck's answer (enabled) or a decoy.
 */
public class Token {
  private String value;
  private boolean enabled;

  public Token(String value, boolean enabled) {
    this.value = value;
    this.enabled = enabled;
  }

  public String getValue() {
    return value;
  }
}
