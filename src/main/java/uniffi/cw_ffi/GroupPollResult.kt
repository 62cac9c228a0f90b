package uniffi.cw_ffi

// The result of one group receive poll: the group's ring state, the received messages and
// media, drop counters, and the roster sync hints.
public data class GroupPollResult (
    var `groupIndex`: kotlin.UByte
  , var `mediaRing`: kotlin.Boolean
  , var `wasCover`: kotlin.Boolean
  , var `messages`: List<uniffi.cw_ffi.GroupMessage>
  , var `media`: List<uniffi.cw_ffi.GroupMediaItem>
  , var `mediaDropped`: kotlin.UInt
  , var `dropped`: kotlin.UInt
  , var `rosterBehind`: kotlin.Boolean
  , var `persistFailed`: kotlin.Boolean
  , var `syncTarget`: kotlin.UByte?
){
    /**
     * syncTarget is nullable, so a null value means this poll named no sync target; check it
     * before use.
     */
    companion object
}
