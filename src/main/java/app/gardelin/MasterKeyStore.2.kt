package app.gardelin

/** Kasa anahtarının nerede durduğu + bulgu karşılığı. Saf: test edilebilir. */
fun anahtarSeviyesiBulgusu(seviye: AnahtarSeviyesi): Finding = when (seviye) {
    AnahtarSeviyesi.STRONGBOX -> Finding(
        "Kasa anahtarı ayrı güvenlik yongasında",
        "Sarma anahtarı StrongBox'ta (ayrı, kurcalamaya dayanıklı yonga). İşletim sistemi ele geçse bile anahtar oradan çıkarılamaz.",
        Severity.INFO
    )
    AnahtarSeviyesi.GUVENLI_DONANIM -> Finding(
        "Kasa anahtarı güvenli donanımda",
        "Sarma anahtarı cihazın güvenli donanımında (en az TEE) ve dışa aktarılamaz. " +
            "Android 12'nin altında sistem StrongBox ile TEE'yi ayırt etmemize izin vermiyor; " +
            "StrongBox istendi, alınıp alınmadığı bu sürümde SORULAMIYOR.",
        Severity.INFO
    )
    // This is the only level reported as HIGH, because the copy-and-open risk applies only here.
    AnahtarSeviyesi.YAZILIM -> Finding(
        "Kasa anahtarı YAZILIMDA tutuluyor",
        "Bu cihazda sarma anahtarı donanımda değil. \"Anahtar cihazdan çıkmaz\" güvencesi " +
            "BURADA GEÇERLİ DEĞİL: kasa dosyası ve sarılmış anahtar birlikte kopyalanırsa başka " +
            "bir cihazda şifrenle açılabilir. Cihazı yedekleme/bulut eşitleme kapsamı dışında tut.",
        Severity.HIGH
    )
    // WARN rather than HIGH: an unreadable level gives no guarantee, but it is not shown to be
    // software.
    AnahtarSeviyesi.BILINMIYOR -> Finding(
        "Kasa anahtarının seviyesi okunamadı",
        "Anahtar deposu sorgulanamadı; anahtarın donanımda olup olmadığını SÖYLEYEMİYORUZ. " +
            "Bu bir hata belirtisi değil ama bir güvence de değil.",
        Severity.WARN
    )
}

/**
 * Silinemeyen bir şey kaldıysa açılış uyarısının metni, yoksa "". Saf: test edilebilir.
 *
 *  · [rustKalan] — silinemeyip diskte kalanlar.
 *  · [platformKalan] — kriptografik imhanın yarım kaldığı öğeler; en ağır durum.
 */
fun imhaEksikUyarisi(rustKalan: List<String>, platformKalan: List<String>): String {
    if (rustKalan.isEmpty() && platformKalan.isEmpty()) return ""
    // Platformda da kalan öğeler ikinci cümlede tekrar edilmez.
    val yalnizdisk = rustKalan.filter { it !in platformKalan }
    if (yalnizdisk.isEmpty() && platformKalan.isEmpty()) return ""
    val parca = mutableListOf<String>()
    // Daha ağır durum öne.
    if (platformKalan.isNotEmpty()) {
        // The platform case goes first because it is the heavier one. For example, rust ["a","b"]
        // and platform ["a"] give this sentence listing "a", then a disk sentence listing only
        // "b".
        parca += "\u26a0\ufe0f KRİPTOGRAFİK İMHA TAMAMLANAMADI: ${platformKalan.joinToString(", ")} silinemedi. " +
            "Bu en ağır sonuçtur: kasa dosyası bir kurtarma aracıyla geri getirilebilirse " +
            "şifrenle AÇILABİLİR. Telefonu elden çıkarma — cihazı fabrika ayarlarına döndür."
    }
    if (yalnizdisk.isNotEmpty()) {
        // Only items that are not already named in the platform sentence are listed here.
        parca += "\u26a0\ufe0f İMHA TAMAMLANAMADI: ${yalnizdisk.joinToString(", ")} silinemedi ve diskte KALDI. " +
            "Verin duruyor demektir."
    }
    // The sentences are joined with a single space into one warning string.
    return parca.joinToString(" ")
}

/**
 * Hangi kasa ekranının açılacağı.
 *
 * "new" durumuna önce bakılır; anahtarın yokluğu ancak ondan sonra sıfırlama ekranına götürür.
 */
fun authScreen(status: String, keyPresent: Boolean): AuthScreen = when {
    // Checked before the key: a "new" status opens CREATE even when no key is present, so RESET is
    // only reached for an existing vault that has lost its key.
    status == "new" -> AuthScreen.CREATE
    !keyPresent -> AuthScreen.RESET
    else -> AuthScreen.UNLOCK
}
