/*
 * Cookie that also exposes its raw attributes, looked up by name.
 */
package app.cookie;

public interface CookieAttributes extends Cookie {

    public boolean containsAttribute(String name);

    public String getAttribute(String name);

}
