package uniffi.cw_ffi

/**
 * Who may wipe whom between this device and a contact.
 */
enum class Deputy {
    /**
     * Neither side may wipe the other.
     */
    NONE,
    THEY_CAN_WIPE_ME,
    I_CAN_WIPE_THEM;
}
