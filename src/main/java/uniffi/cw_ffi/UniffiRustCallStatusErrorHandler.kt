package uniffi.cw_ffi

/**
 * Turns the error buffer of a failed call into the exception the caller throws.
 */
interface UniffiRustCallStatusErrorHandler<E> {
    /**
     * Receives the error buffer of a call whose status marks a declared error.
     */
    fun lift(error_buf: RustBuffer.ByValue): E
}
