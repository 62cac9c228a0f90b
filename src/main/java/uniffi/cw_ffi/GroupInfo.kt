package uniffi.cw_ffi

/**
 * One group: adminContact 0xFF means this device is the admin; myIdx is null while this device's
 * slot in the roster is unknown.
 */
data class GroupInfo (
    var `index`: kotlin.UByte, 
    var `adminContact`: kotlin.UByte, 
    var `epoch`: kotlin.ULong, 
    var `members`: kotlin.UInt, 
    var `unlocked`: kotlin.Boolean, 
    var `gaps`: kotlin.ULong, 
    var `iAmAdmin`: kotlin.Boolean, 
    var `adminDaysLeft`: kotlin.UInt, 
    var `adminShouldRefresh`: kotlin.Boolean, 
    var `memberNames`: List<kotlin.String>, 
    var `friendDone`: kotlin.ByteArray, 
    var `myIdx`: kotlin.UByte?, 
    var `name`: kotlin.String
)
