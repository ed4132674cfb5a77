package app.cookie;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Compares {@link Cookie Cookies} by name, then by domain (case-insensitive,
 * a domain without a dot gets ".local" appended, a missing domain counts as
 * empty), then by path (a missing path counts as "/").
 */
public class CookiePriorityComparator implements Serializable, Comparator<Cookie> {

    private static final long serialVersionUID = 4466565437490631532L;

    @Override
    public int compare(final Cookie c1, final Cookie c2) {
        // Names are compared case-sensitively, unlike domains, and a null name throws
        // NullPointerException.
        int result = c1.getName().compareTo(c2.getName());
        if (result == 0) {
            String d1 = c1.getDomain();
            if (d1 == null) d1 = "";
            else {
                // "localhost" becomes "localhost.local", so it ties with a cookie whose domain is
                // literally "localhost.local".
                if (d1.indexOf('.') == -1) {
                    d1 = d1 + ".local";
                }
            }
            String d2 = c2.getDomain();
            if (d2 == null) d2 = "";
            else {
                if (d2.indexOf('.') == -1) {
                    d2 = d2 + ".local";
                }
            }
            result = d1.compareToIgnoreCase(d2);
        }

        if (result == 0) {
            String p1 = c1.getPath();
            // A missing path ties with an explicit "/", and path comparison is case-sensitive.
            if (p1 == null) p1 = "/";

            String p2 = c2.getPath();
            if (p2 == null) p2 = "/";

            result = p1.compareTo(p2);
        }

        return result;
    }
}
