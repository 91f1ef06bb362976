/*
 * Wraps a loaded Class as a BinaryClassSource. The fromClass factory walks the class once through
 * ClassInfoCollector to build its ClassInfo. Later, readClass and readMetadata replay that walk
 * into the caller's visitor and ignore the byte array argument. Equality and hash depend only on
 * the wrapped class.
 */
package unnamed

class ClassFileEntry private constructor(
        private val klass: Class<*>,
        private val info: ClassInfo
) : BinaryClassSource {
    override fun getInfo(): ClassInfo {
        return info
    }

    override fun readClass(visitor: BinaryClassSource.ClassVisitor, bs : ByteArray?) {
        ClassStructure.visitClass(klass, visitor)
    }

    override fun readMetadata(visitor: BinaryClassSource.MetadataVisitor, bs : ByteArray?) {
        ClassStructure.visitMetadata(klass, visitor)
    }

    fun getKlass(): Class<*> {
        return klass
    }

    override fun equals(other: Any?): Boolean {
        return other is ClassFileEntry && klass == other.klass
    }

    override fun getLocation(): String {
        // Turns the binary class name into a resource path, so a.b.C becomes a/b/C.class and a
        // nested a.b.C$D becomes a/b/C$D.class.
        return klass.name.replace('.', '/') + ".class"
    }

    override fun hashCode(): Int {
        return klass.hashCode()
    }

    override fun getKotlinClass(): ClassIdentity {
        return classIdentityOf(klass)
    }

    override fun toString(): String {
        return ClassFileEntry::class.java.name + ": " + klass
    }

    companion object {
        fun fromClass(klass: Class<*>): ClassFileEntry? {
            val visitor = ClassInfoCollector()
            ClassStructure.visitClass(klass, visitor)

            // If the collector cannot build a ClassInfo, no entry is created and the caller gets
            // null.
            val info = visitor.buildInfo() ?: return null

            return ClassFileEntry(klass, info)
        }
    }
}
