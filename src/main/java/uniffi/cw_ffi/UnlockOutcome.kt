package uniffi.cw_ffi

/**
 * Result of an unlock try.
 */
enum class UnlockOutcome {
    OK,
    /**
     * Reported apart from WRONG, so callers can tell a wipe from a miss.
     */
    WIPED,
    WRONG;
}
