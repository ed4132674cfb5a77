package cookie;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import app.cookie.CookieAttributeHandler;
import app.cookie.CookieSpec;

import org.apache.http.util.Args;

/**
 * Maps attribute names to the handlers that validate, match and apply them.
 */
public abstract class AttributeHandlerRegistry
        implements CookieSpec {
    private final Map<String, CookieAttributeHandler> handlerRegistry;

    public AttributeHandlerRegistry() {
        super();
        this.handlerRegistry = new HashMap<String, CookieAttributeHandler>(10);
    }

    /**
     * Adds an attribute handler to the internal registry.
     *
     * @param name    the name to register this handler for.
     * @param handler the handler to register.
     */
    public void registerHandler(final String name, final CookieAttributeHandler handler) {
        // Null names and handlers are rejected here, so lookups never return a handler stored
        // under a null key.
        Args.notNull(name, "Attribute name");
        Args.notNull(handler, "Attribute handler");
        // Names are matched exactly, so registering the same name again replaces the earlier
        // handler.
        handlerRegistry.put(name, handler);
    }

    /**
     * Obtains the handler for the given attribute name.
     *
     * @param name the attribute name to obtain the handler for.
     * @return the handler, previously registered for that name, or {@code null}
     * if none has been registered.
     */
    protected CookieAttributeHandler getHandler(final String name) {
        return handlerRegistry.get(name);
    }

    /**
     * Obtains all handlers currently registered with
     * {@link #registerHandler(String, CookieAttributeHandler)
     * registerHandler}.
     *
     * @return the registered handlers.
     */
    protected Collection<CookieAttributeHandler> getHandlers() {
        // This is a live view of the map, so later registrations show through it.
        return handlerRegistry.values();
    }
}
