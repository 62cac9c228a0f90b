package app.gardelin

/**
 * Outcome of preparing a photo: the re-encoded JPEG, or a failure reason. Equality compares the
 * ByteArray by reference.
 */
sealed interface PhotoResult {
    data class Ok(val jpeg: ByteArray) : PhotoResult
    data class Failed(val reason: String) : PhotoResult
}
