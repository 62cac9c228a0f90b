/*
 * A mutable data class whose equality, hashing and copy cover all four pairing fields.
 */
package uniffi.cw_ffi

/**
 * Pairing progress
 */
data class PairProgress (
    var `paired`: kotlin.Boolean, 
    var `safetyNumber`: kotlin.String, 
    var `contactIndex`: kotlin.UInt, 
    var `expired`: kotlin.Boolean
) {
    companion object
}
