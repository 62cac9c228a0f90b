package uniffi.cw_ffi

/**
 * One received media item
 */
data class MediaItem (
    var `mime`: kotlin.UByte,
    var `bytes`: kotlin.ByteArray
) {
    /**
     * Empty companion allows extension functions to be attached from other files.
     */
    companion object
}
