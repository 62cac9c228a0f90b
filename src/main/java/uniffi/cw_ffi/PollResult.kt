/*
 * A mutable data class for one poll's output. Its equality compares the lists element by element,
 * but MediaItem bytes compare by array reference.
 */
package uniffi.cw_ffi

/**
 * Result of a poll
 */
data class PollResult (
    var `messages`: List<kotlin.String>, 
    var `media`: List<MediaItem>, 
    var `mediaDropped`: kotlin.UInt, 
    var `consumed`: kotlin.UInt, 
    var `persistFailed`: kotlin.Boolean, 
    var `wipedByDeputy`: kotlin.Boolean, 
    var `channelMaybeDesynced`: kotlin.Boolean
) {
    companion object
}
