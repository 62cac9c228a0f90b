package uniffi.cw_ffi

/**
 * Cleaner backed by JNA's own, for runtimes without java.lang.ref.Cleaner.
 */
internal class UniffiJnaCleaner : UniffiCleaner {
    /**
     * One JNA cleaner is shared by every registration made through this instance.
     */
    private val cleaner = com.sun.jna.internal.Cleaner.getCleaner()

    override fun register(value: Any, cleanUpTask: Runnable): UniffiCleaner.Cleanable {
        val cleanable = cleaner.register(value, cleanUpTask)
        // Wrapped so callers see the same Cleanable type whichever cleaner backs it.
        return object : UniffiCleaner.Cleanable {
            override fun clean() = cleanable.clean()
        }
    }
}
