package uniffi.cw_ffi

/**
 * A group member asking to become a contact: the group, the member's slot and group-side name.
 */
data class GroupFriendReq (
    var `groupIndex`: kotlin.UByte, 
    var `fromIdx`: kotlin.UByte, 
    var `fromName`: kotlin.String
)
