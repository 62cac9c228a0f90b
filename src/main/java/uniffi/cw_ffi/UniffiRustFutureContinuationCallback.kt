package uniffi.cw_ffi

import com.sun.jna.Callback

/**
 * Called by the native side when a future can make progress.
 */
internal interface UniffiRustFutureContinuationCallback : Callback {
    /**
     * Both values come from the native side: a Long handle and a one-byte poll result.
     */
    fun callback(`data`: Long, `pollResult`: Byte)
}
