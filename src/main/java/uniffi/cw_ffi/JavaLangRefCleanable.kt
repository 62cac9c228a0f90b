package uniffi.cw_ffi

/**
 * Hands clean() to the java.lang.ref.Cleaner registration, which runs its task at most once.
 */
internal class JavaLangRefCleanable(
    val cleanable: java.lang.ref.Cleaner.Cleanable
) : UniffiCleaner.Cleanable {
    /**
     * Calling clean() early runs the task now, and the Cleaner will not run it again.
     */
    override fun clean() = cleanable.clean()
}
