package uniffi.cw_ffi

import com.sun.jna.Structure

/**
 * Filled in by every native call: code 0 success, 1 a declared error in error_buf, 2 a panic.
 */
@Structure.FieldOrder("code", "error_buf")
open class UniffiRustCallStatus : Structure() {
    @JvmField var code: Byte = 0
    @JvmField var error_buf: RustBuffer.ByValue = RustBuffer.ByValue()

    /**
     * Exactly one of these three checks holds for each documented code.
     */
    fun isSuccess(): Boolean {
        return code == UNIFFI_CALL_SUCCESS
    }

    /**
     * Only this code carries a declared error in error_buf for ErrorHandler.lift to decode.
     */
    fun isError(): Boolean {
        return code == UNIFFI_CALL_ERROR
    }

    fun isPanic(): Boolean {
        return code == UNIFFI_CALL_UNEXPECTED_ERROR
    }
}
