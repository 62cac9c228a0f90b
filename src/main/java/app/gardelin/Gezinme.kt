package app.gardelin

/**
 * Ekranlar arası gezinme: geçerli ekran durumunu [oku] ile okur, yenisini [yaz] ile yazar.
 */
class Gezinme(
    private val oku: () -> EkranDurumu,
    private val yaz: (EkranDurumu) -> Unit,
) {
    /**
     * Each read calls oku again, so ekran and not always reflect the current stored state.
     */
    val ekran: Screen get() = oku().ekran
    val not: String get() = oku().not

    /** Yeni bir ekrana git, isteğe bağlı not ile. */
    fun git(hedef: Screen, not: String = "") = yaz(EkranDurumu(hedef, not))

    /** Aynı ekranda kal, notu güncelle. */
    fun notla(mesaj: String) = yaz(EkranDurumu(oku().ekran, mesaj))
}
