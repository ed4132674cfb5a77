/*
 * Holder of public config values, with no behavior.
 */
package app.model;

public class ConfigValues {
    public String instagramUser;
    public String twitterUser;
    public String wikipediaPage;
    public int coins;
    public float score;
}
