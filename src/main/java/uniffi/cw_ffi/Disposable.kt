package uniffi.cw_ffi

/**
 * An object that holds a native resource and frees it in destroy().
 */
interface Disposable {
    /**
     * Frees the held native resource once the holder no longer needs it.
     */
    fun destroy()
}
