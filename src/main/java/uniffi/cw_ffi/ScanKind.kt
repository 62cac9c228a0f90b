package uniffi.cw_ffi

/**
 * What a scanned QR holds: an invite, a relay address, a deputy card, or none of these.
 */
enum class ScanKind {
    INVITE,
    RELAY,
    DEPUTY,
    /**
     * Any scan that matches none of the three kinds above.
     */
    UNKNOWN;
}
