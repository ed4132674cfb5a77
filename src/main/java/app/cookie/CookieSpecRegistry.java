package app.cookie;

import org.apache.http.HttpMessage;
import org.apache.http.HttpRequest;
import org.apache.http.config.Lookup;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.Args;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registry of {@link CookieSpecFactory cookie spec factories}, looked up
 * by case-insensitive name.
 */
@Deprecated
public final class CookieSpecRegistry implements Lookup<CookieSpecProvider> {

    /**
     * A ConcurrentHashMap lets register and lookup run on different threads without locking. Keys
     * are always lowercased ids.
     */
    private final ConcurrentHashMap<String, CookieSpecFactory> specFactories;

    public CookieSpecRegistry() {
        super();
        this.specFactories = new ConcurrentHashMap<String, CookieSpecFactory>();
    }

    /**
     * Registers a {@link CookieSpecFactory} under a given ID.
     *
     * @param id        ID of the policy
     * @param factory   factory to register
     */
    public void register(final String id, final CookieSpecFactory factory) {
        Args.notNull(id, "Name");
        Args.notNull(factory, "Cookie spec factory");
        // "Default" and "default" share one entry, and registering the same id again replaces the
        // earlier factory.
        specFactories.put(id.toLowerCase(Locale.ENGLISH), factory);
    }

    /**
     * Obtains the {@link CookieSpec} registered with the given ID.
     *
     * @param id  ID of the policy to get
     *
     * @return a {@link CookieSpec}
     *
     * @throws IllegalStateException if a policy with the given name cannot be found
     */
    public CookieSpec getCookieSpec(final String id, final HttpParams params)
            throws IllegalStateException {
        Args.notNull(id, "Name");
        // The same lowercasing as register makes lookup case-insensitive.
        final CookieSpecFactory factory = specFactories.get(id.toLowerCase(Locale.ENGLISH));
        if (factory != null ) {
            // The factory is asked on every call, and nothing is cached here.
            return factory.create(params);
        } else {
            // An unknown id throws instead of returning null.
            throw new IllegalStateException("Unsupported cookie spec: " + id);
        }
    }

    // Provider that resolves the spec with the params of the request stored in the context.
    @Override
    public CookieSpecProvider lookup(final String name) {

        return new CookieSpecProvider() {
            @Override
            public CookieSpec create(final HttpContext context) {
                // The name is resolved only when create runs, so an unknown name fails there with
                // IllegalStateException, not when the provider is built.
                final HttpMessage request = (HttpRequest) context.getAttribute(
                        "http.request");
                return getCookieSpec(name, request.getParams());
            }
        };

    }

}
