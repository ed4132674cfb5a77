package app.cookie;

import ib.p_2;
import ib.q_2;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registry of {@link CookieSpecFactory cookie spec factories}, looked up
 * by case-insensitive name.
 */
@Deprecated
public final class CookieSpecRegistry implements sb.a_2<CookieSpecProvider> {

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
        pc.a_2.h(id, "Name");
        pc.a_2.h(factory, "Cookie spec factory");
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
    public CookieSpec getCookieSpec(final String id, final mc.e_2 params)
            throws IllegalStateException {
        pc.a_2.h(id, "Name");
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
    public CookieSpecProvider a(final String name) {

        return new CookieSpecProvider() {
            @Override
            public CookieSpec create(final oc.e_2 context) {
                // The name is resolved only when create runs, so an unknown name fails there with
                // IllegalStateException, not when the provider is built.
                final p_2 request = (q_2) context.a(
                        "http.request");
                return getCookieSpec(name, request.getParams());
            }
        };

    }

}
