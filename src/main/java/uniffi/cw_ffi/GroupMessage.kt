package uniffi.cw_ffi

// One group text message: the sender's roster index, the receive index `n`, the text and
// the `gaps` count.
public data class GroupMessage (
    var `senderIdx`: kotlin.UByte
  , var `n`: kotlin.ULong
  , var `text`: kotlin.String
  , var `gaps`: kotlin.ULong
) {
    /**
     * The empty companion gives GroupMessage a place for extension members, such as converters
     * defined elsewhere.
     */
    companion object
}
