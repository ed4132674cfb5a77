package app.cookie;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders {@link Cookie Cookies} by path: a cookie whose path lies below the
 * other's path comes first; unrelated paths compare as equal.
 */
public class CookiePathComparator implements Serializable, Comparator<Cookie> {
    private static final long serialVersionUID = 7523645369616405818L;

    private String normalizePath(final Cookie cookie) {
        String path = cookie.getPath();
        if (path == null) {
            path = "/";
        }
        // The trailing slash keeps "/a" from counting as a prefix of "/ab", since "/a/" is not a
        // prefix of "/ab/".
        if (!path.endsWith("/")) {
            path = path + '/';
        }
        return path;
    }

    @Override
    public int compare(final Cookie c1, final Cookie c2) {
        String path1 = normalizePath(c1);
        String path2 = normalizePath(c2);
        if (path1.equals(path2)) {
            return 0;
        } else if (path1.startsWith(path2)) {
            return -1;
        } else if (path2.startsWith(path1)) {
            return 1;
        } else {
            // Unrelated paths tie, so a stable sort keeps such cookies in their input order.
            return 0;
        }
    }

}
