/*
 * Immutable query name and value; toString joins them with "=" without encoding, so "a b" stays
 * unescaped.
 */
package net.rentarex;

public final class QueryParam {
    public final String name;
    public final String value;

    public QueryParam(String queryName, String queryValue) {
        name = queryName;
        value = queryValue;
    }

    @Override
    public String toString() {
        return String.format("%s=%s", name, value);
    }
}
