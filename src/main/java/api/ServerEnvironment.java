package api;

/**
 * The servers the config can be fetched from.
 */
public enum ServerEnvironment {
    LIVE("www.backend.example");

    public final String host;

    ServerEnvironment(String host) {
        this.host = host;
    }
}
