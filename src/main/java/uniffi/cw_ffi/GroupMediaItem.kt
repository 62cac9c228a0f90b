package uniffi.cw_ffi

// One group media item: the sender's roster index, its mime type and the raw bytes.
public data class GroupMediaItem (
    var `senderIdx`: kotlin.UByte
  , var `mime`: kotlin.UByte
  , var `bytes`: kotlin.ByteArray
) {
    /**
     * The empty companion object lets callers attach extension functions or factory helpers to
     * GroupMediaItem.
     */
    companion object
}
