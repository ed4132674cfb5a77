/*
 * Base class for the app's Glide module: subclasses supply the module classes to exclude, and the
 * request manager factory is null unless a subclass overrides it.
 */
package imageloader;

import java.util.Set;

import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.module.AppGlideModule;

abstract class ModuleBase extends AppGlideModule {

    abstract Set<Class<?>> getExcludedModuleClasses();

    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        return null;
    }
}
