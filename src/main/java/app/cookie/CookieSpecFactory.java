package app.cookie;

import org.apache.http.params.HttpParams;

/**
 * Makes a {@link CookieSpec} from the request params; registered by name in
 * {@link CookieSpecRegistry}.
 */
public interface CookieSpecFactory {

    CookieSpec create(HttpParams params);
}
