package app.gardelin

/** Bir kişinin oturum kutusunda gösterilmeyi bekleyen gelen öğe. */
sealed interface Incoming {
    /**
     * Text compares by content. Media is not a data class, so two Media items are equal only if
     * they are the same object.
     */
    data class Text(val text: String) : Incoming

    /** [mime] motorun medya türü kodu (mimeJpeg / mimeAudio). */
    class Media(val mime: UByte, val bytes: ByteArray) : Incoming
}
