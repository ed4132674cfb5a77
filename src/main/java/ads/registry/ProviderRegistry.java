package ads.registry;

/**
 * Looks up provider classes by name. A class that is missing or not a subtype of the base gives
 * null.
 */
public class ProviderRegistry<T> {

    public static ClassLoader defaultLoader = ProviderRegistry.class.getClassLoader();

    @SuppressWarnings("unchecked")
    public Class<? extends T> findClass(ClassLoader loader, String className, Class<T> base) {
        try {
            Class<?> found = Class.forName(className, true, loader);
            return base.isAssignableFrom(found) ? (Class<? extends T>) found : null;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
