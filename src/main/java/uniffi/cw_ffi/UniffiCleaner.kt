package uniffi.cw_ffi

/**
 * Runs a clean-up task once a registered value is unreachable, or earlier through clean().
 */
interface UniffiCleaner {
    interface Cleanable {
        fun clean()
    }

    /**
     * Keep the returned Cleanable to run the task early. cleanUpTask must not reach value, or
     * value never becomes unreachable.
     */
    fun register(value: Any, cleanUpTask: Runnable): UniffiCleaner.Cleanable

    companion object
}
