/*
 * Turns an error buffer into a fixed InternalException, freeing the buffer without reading any of
 * its bytes.
 */
package uniffi.cw_ffi

object UniffiNullRustCallStatusErrorHandler : UniffiRustCallStatusErrorHandler<InternalException> {
    override fun lift(error_buf: RustBuffer.ByValue): InternalException {
        RustBuffer.free(error_buf)
        return InternalException("Unexpected CALL_ERROR")
    }

}
