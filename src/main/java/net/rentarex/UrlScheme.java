/*
 * URI schemes whose toString gives the lowercase label, such as "https", for Uri.Builder.
 */
package net.rentarex;

public enum UrlScheme {
    HTTP("http"),
    HTTPS("https");

    private final String label;

    UrlScheme(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return this.label;
    }
}
