package unnamed

/** A serializer named explicitly by a SerializerSpec. */
interface ValueSerializer<T>
