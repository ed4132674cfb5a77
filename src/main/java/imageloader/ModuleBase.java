package imageloader;

import java.util.Set;

import manager.RequestTracker;
import module.AppModule;

abstract class ModuleBase extends AppModule {

    abstract Set<Class<?>> getRegisteredTypes();

    /**
     * Returns null unless a subclass overrides it, so callers must handle null.
     */
    RequestTracker.Listener getDefaultOptions() {
        return null;
    }
}
