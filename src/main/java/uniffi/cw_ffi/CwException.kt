package uniffi.cw_ffi

/**
 * Errors the engine declares. Variants with a text carry it in msg; message reads "msg=<text>".
 */
sealed class CwException: kotlin.Exception() {
    
    /**
     * Variants without a text have an empty message, so callers tell them apart by type, not by
     * message.
     */
    class Locked() : CwException() {
        override val message
            get() = ""
    }
    
    class WrongPassword() : CwException() {
        override val message
            get() = ""
    }
    
    class Vault(val `msg`: kotlin.String) : CwException() {
        override val message
            get() = "msg=${ `msg` }"
    }
    
    class Storage(val `msg`: kotlin.String) : CwException() {
        override val message
            get() = "msg=${ `msg` }"
    }
    
    class Network(val `msg`: kotlin.String) : CwException() {
        override val message
            get() = "msg=${ `msg` }"
    }
    
    class ContactsFull() : CwException() {
        override val message
            get() = ""
    }
    
    class BadInvite(val `msg`: kotlin.String) : CwException() {
        override val message
            get() = "msg=${ `msg` }"
    }
    
    class NoChannel() : CwException() {
        override val message
            get() = ""
    }

    // Passed to uniffiRustCallWithError as `CwException`: lifts the error buffer of a failed call.
    companion object ErrorHandler : UniffiRustCallStatusErrorHandler<CwException> {
        /**
         * Builds the matching variant from error_buf through FfiConverterTypeCwError.
         */
        override fun lift(error_buf: RustBuffer.ByValue): CwException = FfiConverterTypeCwError.lift(error_buf)
    }
}
