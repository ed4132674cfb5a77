/*
 * Read-only view of an HTTP cookie: name, value, ports, expiry, version, persistence, path and
 * domain.
 */
package app.cookie;

import java.util.Date;

/**
 * Basic interface for HTTP cookies.
 */
public interface Cookie {

    String getName();

    String getValue();

    int[] getPorts();

    Date getExpiryDate();

    int getVersion();

    boolean isPersistent();

    boolean isExpired(Date date);

    String getPath();

    String getDomain();
}
