package cookie;

import java.util.Date;

import app.cookie.ClientCookie;

public class BasicCookie extends BaseCookie implements ClientCookie {

    private static final long serialVersionUID = -7744598295706617057L;
    /**
     * Comment attribute.
     */
    private String comment;

    /**
     * Port attribute.
     */
    private int[] ports;

    /**
     * Discard attribute; a discarded cookie counts as expired.
     */
    private boolean discard;


    /**
     * Returns a copy of the cookie.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // The ports array is copied so the clone and the original do not share it. Other fields
        // are copied shallowly.
        BasicCookie clone = (BasicCookie) super.clone();

        if (this.ports != null) {
            clone.ports = this.ports.clone();
        }

        return clone;
    }

    /**
     * Constructor.
     *
     * @param name  Cookie name
     * @param value Cookie value
     */
    public BasicCookie(final String name, final String value) {
        super(name, value);
    }

    @Override
    public void setDiscard(boolean discard) {
        this.discard = discard;
    }

    @Override
    public int[] getPorts() {
        // Returns the stored array itself, so callers can change the cookie's ports through it.
        return ports;
    }

    @Override
    public void setComment(String comment) {
        this.comment = comment;
    }

    @Override
    public boolean isExpired(Date date) {
        // A discarded cookie counts as expired at every date.
        return discard || super.isExpired(date);
    }

    @Override
    public void setPorts(int[] ports) {
        // Stores the caller's array without copying it.
        this.ports = ports;
    }
}
