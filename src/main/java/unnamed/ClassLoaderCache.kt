@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PROPERTY_TYPE")

package unnamed

import kotlin.reflect.jvm.internal.WeakClassLoaderBox as ClassLoaderKey
import kotlin.reflect.jvm.internal.impl.descriptors.runtime.components.RuntimeModuleData as ModuleData
import kotlin.reflect.jvm.internal.impl.descriptors.runtime.structure.ReflectClassUtilKt as ClassLoaders

import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap

val cacheByLoader: ConcurrentMap<ClassLoaderKey, WeakReference<ModuleData>> = ConcurrentHashMap()

fun Class<*>.findOrCreateForClass(): ModuleData {
    val loader = ClassLoaders.getSafeClassLoader(this)
    val ref = ClassLoaderKey(loader)
    cacheByLoader[ref]?.let {
        val cached = it.get()
        if (cached != null) return cached
        // The cached ModuleData was collected; remove(key, value) leaves any newer entry another
        // thread stored.
        cacheByLoader.remove(ref, it)
    }
    val moduleData = (ModuleData::class.java.getField("Companion").get(null) as ModuleData.Companion).create(loader)
    try {
        // Retry until our entry is stored or a live entry from another thread is found
        while (true) {
            val existing = cacheByLoader.putIfAbsent(ref, WeakReference(moduleData)) ?: return moduleData
            val cached = existing.get()
            if (cached != null) return cached
            cacheByLoader.remove(ref, existing)
        }
    } finally {
        // Runs on every exit from the retry loop, clearing this key's loader.
        ref.temporaryStrongRef = null
    }
}
