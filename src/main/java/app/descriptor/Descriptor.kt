package app.descriptor

/**
 * A member name together with its descriptor.
 */
sealed class Descriptor {
    abstract fun getName(): String
    abstract fun getDesc(): String
    abstract fun format(): String
    /**
     * toString is final here, so the data subclasses do not generate their own and always print
     * through format().
     */
    final override fun toString(): String {
        return format()
    }

    /**
     * Formats as `name:desc`.
     */
    data class ColonDescriptor(
        private val name: String,
        private val desc: String
    ) : Descriptor() {

        override fun getName() = name
        override fun getDesc() = desc
        /**
         * For name "foo" and desc "(I)V" this gives "foo:(I)V".
         */
        override fun format(): String = "$name:$desc"
    }

    /**
     * Formats as name directly followed by desc.
     */
    data class DescriptorPair(
        private val name: String,
        private val desc: String
    ) : Descriptor() {

        override fun getName() = name
        override fun getDesc() = desc
        /**
         * For the same pair this gives "foo(I)V", with no separator.
         */
        override fun format(): String = "$name$desc"
    }
}
