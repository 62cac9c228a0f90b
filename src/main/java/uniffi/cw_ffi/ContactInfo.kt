package uniffi.cw_ffi

/**
 * One contact as the engine lists it. petname is a var because the settings screen updates it
 * after a rename succeeds.
 */
data class ContactInfo (
    var `index`: kotlin.UInt, 
    var `petname`: kotlin.String, 
    var `fingerprint`: kotlin.String, 
    var `resumable`: kotlin.Boolean, 
    var `deputy`: Deputy, 
    var `confirmed`: kotlin.Boolean, 
    var `sasVerified`: kotlin.Boolean
)
