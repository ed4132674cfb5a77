package app.cookie;

import java.util.Date;

/**
 * A cookie whose attributes can be set.
 */
public interface MutableCookie extends Cookie {

    /**
     * Every Cookie field except name and ports gets a setter here, so the name stays fixed.
     */
    void setDomain(String domain);

    void setPersistent(boolean persistent);

    void setExpiryDate(Date expiryDate);

    void setValue(String value);

    void setVersion(int version);

    void setPath(String path);
}
