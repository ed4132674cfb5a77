/*
 * Holds a cookie's name and attributes as plain fields behind the MutableCookie getters and
 * setters. The name is fixed at construction; the value and every other attribute can be replaced,
 * and all start unset (null, false or 0) apart from the value given. Clones are shallow, so a
 * clone shares the same Date object for its expiry.
 */
package cookie;

import java.io.Serializable;
import java.util.Date;

import app.cookie.MutableCookie;

/**
 * Name, value and the common attributes of a cookie; the port and comment attributes are left to
 * subclasses.
 */
public abstract class BaseCookie implements MutableCookie, Cloneable, Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;
    private String value;
    private String domain;
    private String path;
    private Date expiryDate;
    /**
     * persistent and secure change only through their setters; nothing here ties persistent to the
     * expiry date.
     */
    private boolean persistent;
    private boolean secure;
    private int version;

    public BaseCookie(final String name, final String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String getName() { return name; }

    @Override
    public String getValue() { return value; }

    @Override
    public void setValue(String value) { this.value = value; }

    @Override
    public String getDomain() { return domain; }

    @Override
    public void setDomain(String domain) { this.domain = domain; }

    @Override
    public String getPath() { return path; }

    @Override
    public void setPath(String path) { this.path = path; }

    @Override
    public Date getExpiryDate() { return expiryDate; }

    @Override
    public void setExpiryDate(Date expiryDate) { this.expiryDate = expiryDate; }

    @Override
    public boolean isPersistent() { return persistent; }

    @Override
    public void setPersistent(boolean persistent) { this.persistent = persistent; }

    @Override
    public int getVersion() { return version; }

    @Override
    public void setVersion(int version) { this.version = version; }

    public void setSecure(boolean secure) { this.secure = secure; }

    /**
     * A cookie without an expiry date never expires; otherwise it has expired at and after that
     * moment.
     */
    @Override
    public boolean isExpired(final Date date) {
        // Example: an expiry at 1000 ms checked at 1000 gives true and at 999 gives false. A null
        // date argument throws only when an expiry is set.
        return expiryDate != null && expiryDate.getTime() <= date.getTime();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
