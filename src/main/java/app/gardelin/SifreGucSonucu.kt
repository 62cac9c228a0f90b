package app.gardelin

/** Şifre gücü sonucu: {bit: tahmini entropi bit'i, sinif: CSS sınıfı, metin: açıklama}. */
data class SifreGucSonucu(
    val bit: Double,
    val sinif: String,
    val seviye: String,       // ÇOK ZAYIF / ZAYIF / ORTA / GÜÇLÜ
    val metin: String,
)
