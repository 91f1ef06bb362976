package unnamed

/**
 * Immutable holder of an optional extension and identifier, created only through the nested
 * builder that newBuilder returns; fields never set on the builder stay null.
 */
class FileTypeInfo private constructor(val extension: String?, val identifier: String?) {
    class Builder {
        private var extension: String? = null

        private var identifier: String? = null

        /**
         * Returns the same builder, so calls can be chained before build.
         */
        fun setExtension(ext: String): Builder {
            this.extension = ext
            return this
        }

        fun build(): FileTypeInfo {
            return FileTypeInfo(this.extension, this.identifier)
        }
    }

    companion object {
        fun newBuilder(): Builder {
            return Builder()
        }
    }
}
