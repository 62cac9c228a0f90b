package app.gardelin

// ─── Şifre doğrulama (saf mantık; Android'den bağımsız) ─────────────────────

/** Hesap oluşturmadan önce üç şifrenin iki yazımını karşılaştırır.
 *  Uyuşmayan çift varsa hata metni, yoksa null döner.
 */
fun sifreCiftleriGecerli(
    giris: Pair<String, String>, // (şifre, tekrar)
    decoy: Pair<String, String>,
    imha: Pair<String, String>,
): String? {
    // Every mismatched pair is listed, in the fixed order login, decoy, wipe.
    val hatali = buildList {
        if (giris.first != giris.second) add("giriş")
        if (decoy.first != decoy.second) add("decoy")
        if (imha.first != imha.second) add("imha")
    }
    // Only exact equality is checked here; strength and emptiness are not part of this test.
    if (hatali.isEmpty()) return null
    return "⚠ Hesap OLUŞTURULMADI. Şu şifre tekrarı ilkiyle aynı değil: " +
        hatali.joinToString(", ") +
        ". Yanlış yazılan bir şifrenin kurtarma yolu YOKTUR — düzeltip yeniden dene."
}
