package app.cookie;

/**
 * A mutable cookie that also takes ports, a comment and a secure flag.
 */
public interface ClientCookie extends MutableCookie {

    /**
     * Setters for the fields MutableCookie lacks; getPorts itself is declared on Cookie.
     */
    void setPorts(int[] ports);

    void setComment(String comment);

    void setSecure(boolean secure);

    void setDiscard(boolean discard);

}
