package uniffi.cw_ffi

/**
 * Marker object standing in for a missing native pointer
 */
object NoPointer
