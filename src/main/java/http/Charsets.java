package http;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * The charset URI parts are encoded and decoded with.
 */
public final class Charsets {

    public static final Charset DEFAULT = StandardCharsets.UTF_8;

    private Charsets() {
    }
}
