package app.gardelin

/**
 * Outcome of loading audio: the raw bytes with their MIME type, or a failure reason.
 */
sealed interface AudioResult {
    /**
     * Equality compares the ByteArray by reference, so equal contents can differ.
     */
    data class Ok(
        val bytes: ByteArray,
        val mime: String,
    ) : AudioResult

    data class Failed(
        val reason: String,
    ) : AudioResult
}
