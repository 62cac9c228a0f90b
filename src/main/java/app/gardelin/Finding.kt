package app.gardelin

/** Tek bir bulgu: başlık + ayrıntı + şiddet + isteğe bağlı kilit notu. */
data class Finding(
    val title: String, val detail: String, val severity: Severity,
    /** Kilit notu; yoksa null. */
    val kilitNotu: String? = null,
)
