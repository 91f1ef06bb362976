/*
 * Finds the module name of an object's class through reflection, so the code still loads and runs
 * where java.lang.Module does not exist. The first call looks up Class.getModule,
 * Module.getDescriptor and ModuleDescriptor.name and caches them. If any lookup throws, a shared
 * empty marker is cached instead, and every later call returns null without retrying.
 */
package unnamed

import java.lang.reflect.Method

object ModuleNameResolver {
    private class ModuleMethods(
        val getModule: Method?,
        val getDescriptor: Method?,
        val name: Method?
    )

    /**
     * Stays null until the first lookup. After that it holds either the resolved methods or the
     * empty marker.
     */
    private var cachedMethods: ModuleMethods? = null
    private val EMPTY_METHODS = ModuleMethods(null, null, null)

    private fun resolveMethods(continuation: Any): ModuleMethods {
        return try {
            val getModuleMethod = Class::class.java.getDeclaredMethod("getModule")

            val moduleClazz = continuation.javaClass.classLoader.loadClass("java.lang.Module")
            val getDescriptorMethod = moduleClazz.getDeclaredMethod("getDescriptor")

            val moduleDescriptorClazz = continuation.javaClass.classLoader.loadClass("java.lang.module.ModuleDescriptor")
            val nameMethod = moduleDescriptorClazz.getDeclaredMethod("name")
            val methods = ModuleMethods(getModuleMethod, getDescriptorMethod, nameMethod)
            cachedMethods = methods
            methods
        } catch (e: Exception) {
            cachedMethods = EMPTY_METHODS
            EMPTY_METHODS
        }
    }

    fun getModuleName(continuation: Any): String? {
        val m = cachedMethods ?: resolveMethods(continuation)
        // Compares against the marker instance, which is cached only when the lookup fails.
        if (m == EMPTY_METHODS) return null

        val module = m.getModule?.invoke(continuation.javaClass) ?: return null
        // An unnamed module has no descriptor, so classes outside named modules give null here.
        val descriptor = m.getDescriptor?.invoke(module) ?: return null
        return m.name?.invoke(descriptor) as? String
    }
}
