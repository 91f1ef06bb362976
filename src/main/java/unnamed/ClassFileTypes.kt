package unnamed

import java.lang.reflect.Member

/**
 * A loaded class read as a binary class: its Kotlin header, annotations and members.
 */
interface BinaryClassSource {
    fun getInfo(): ClassInfo

    fun readClass(visitor: ClassVisitor, bs: ByteArray?)

    fun readMetadata(visitor: MetadataVisitor, bs: ByteArray?)

    fun getLocation(): String

    fun getKotlinClass(): ClassIdentity

    interface ClassVisitor {
        fun visitAnnotation(annotation: Annotation)
    }

    interface MetadataVisitor {
        fun visitMember(member: Member)
    }
}

/**
 * A class's Kotlin header (its kotlin.Metadata annotation).
 */
class ClassInfo(val kind: Int, val metadataVersion: IntArray, val data1: Array<String>, val data2: Array<String>)

/**
 * A class's package and its name inside the package.
 */
class ClassIdentity(val packageName: String, val relativeName: String)

fun classIdentityOf(klass: Class<*>): ClassIdentity {
    val packageName = klass.name.substringBeforeLast('.', "")
    return ClassIdentity(packageName, klass.name.removePrefix("$packageName."))
}

/**
 * Keeps the kotlin.Metadata annotation of the visited class; no info when it has none.
 */
class ClassInfoCollector : BinaryClassSource.ClassVisitor {
    private var metadata: Metadata? = null

    override fun visitAnnotation(annotation: Annotation) {
        if (annotation is Metadata) metadata = annotation
    }

    fun buildInfo(): ClassInfo? = metadata?.let { ClassInfo(it.kind, it.metadataVersion, it.data1, it.data2) }
}

/**
 * Reads a loaded class through reflection: its annotations, then its fields, constructors and
 * methods.
 */
object ClassStructure {
    fun visitClass(klass: Class<*>, visitor: BinaryClassSource.ClassVisitor) {
        klass.declaredAnnotations.forEach { visitor.visitAnnotation(it) }
    }

    fun visitMetadata(klass: Class<*>, visitor: BinaryClassSource.MetadataVisitor) {
        klass.declaredFields.forEach { visitor.visitMember(it) }
        klass.declaredConstructors.forEach { visitor.visitMember(it) }
        klass.declaredMethods.forEach { visitor.visitMember(it) }
    }
}
