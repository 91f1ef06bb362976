@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PROPERTY_TYPE")

package unnamed

import kotlin.reflect.jvm.internal.WeakClassLoaderBox
import kotlin.reflect.jvm.internal.impl.descriptors.runtime.components.RuntimeModuleData
import kotlin.reflect.jvm.internal.impl.descriptors.runtime.structure.ReflectClassUtilKt

import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap

val cacheByLoader: ConcurrentMap<WeakClassLoaderBox, WeakReference<RuntimeModuleData>> = ConcurrentHashMap()

fun Class<*>.findOrCreateForClass(): RuntimeModuleData {
    val loader = ReflectClassUtilKt.getSafeClassLoader(this)
    val ref = WeakClassLoaderBox(loader)
    cacheByLoader[ref]?.let {
        val cached = it.get()
        if (cached != null) return cached
        // The cached RuntimeModuleData was collected; remove(key, value) leaves any newer entry another
        // thread stored.
        cacheByLoader.remove(ref, it)
    }
    val moduleData = (RuntimeModuleData::class.java.getField("Companion").get(null) as RuntimeModuleData.Companion).create(loader)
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
