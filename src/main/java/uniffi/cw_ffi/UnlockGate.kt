package uniffi.cw_ffi

/**
 * What stands before the next unlock try: seconds to wait, wrong tries in a row, the wipe limit
 * (0 when off) and the tries left before the vault is wiped.
 */
data class UnlockGate (
    var `waitSecs`: kotlin.UInt, 
    var `failures`: kotlin.UInt, 
    var `wipeAfter`: kotlin.UInt, 
    var `remaining`: kotlin.UInt
)
