/*
 * Holds the counters and flags of one poll round, all defaulting to nothing happened, and note()
 * turns the ones that are set into a single user-facing warning string.
 */
package app.gardelin

/** Tek yoklama turunun sonucu. */
internal data class PollOutcome(
    val newCount: Int = 0,
    val mediaDropped: UInt = 0u,
    val bufferDropped: Int = 0,
    val persistFailed: Boolean = false,
    val wiped: Boolean = false,
    val lockedMidPoll: Boolean = false,
    val channelMaybeDesynced: Boolean = false,
    val error: String? = null,
) {
    /**
     * Kullanıcıya gidecek uyarıları " · " ile birleştirir; uyarı yoksa null döner.
     */
    fun note(): String? {
        // Warnings follow a fixed order: error, buffer, media, persist, desync. For example,
        // bufferDropped = 3 with persistFailed true gives two parts joined by " · ", while a
        // default instance gives null.
        val parts = mutableListOf<String>()
        if (error != null) parts.add("⚠ tur yarıda kesildi ($error)")
        if (bufferDropped > 0) parts.add("⚠ tampon taştı, $bufferDropped öğe düştü")
        if (mediaDropped > 0u) parts.add("⚠ $mediaDropped yarım medya düştü, karşı taraftan tekrar iste")
        if (persistFailed) parts.add(
            "⚠ KASAYA YAZILAMADI — bu içerik uygulamayı kapatınca kaybolur (disk dolu olabilir)"
        )
        if (channelMaybeDesynced) parts.add(
            "⚠ Bu sohbet uzun süredir tek mesaj bile açamadı — kanal senkronu kaybolmuş OLABİLİR. " +
            "Pencere genişletildi ve uzak adresler de yoklanıyor; günlerce düzelmezse bu kişiyle " +
            "YENİDEN EŞLEŞMEK gerekebilir"
        )
        return if (parts.isEmpty()) null else parts.joinToString(" · ")
    }
}
