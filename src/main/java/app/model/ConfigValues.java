package app.model;

/**
 * Plain value holder; fields stay null or zero until assigned.
 */
public class ConfigValues {
    public String url;
    public String label;
    public String token;
    public int count;
    public float ratio;
}
