/*
 * A public exception type that only forwards its message to the kotlin.Exception constructor.
 */
package uniffi.cw_ffi

public class InternalException(message: String) : kotlin.Exception(message)
