package app.gardelin

/** Davet bekleme kararı — saf. */
object DavetBekleme {

    enum class Sonuc {
        BEKLE,
        ESLESTI,
        ISTEK_GELDI,
        SURESI_DOLDU,
    }

    fun muhletKendiliginden(davetBekliyor: Boolean): Boolean = davetBekliyor

    const val YOKLAMA_TABANI_SN = 10

    /** Eşleşme önce, sonra süre dolumu, sonra gelen istek. */
    fun karar(paired: Boolean, istekBekliyor: Boolean, suresiDoldu: Boolean): Sonuc = when {
        paired -> Sonuc.ESLESTI
        suresiDoldu -> Sonuc.SURESI_DOLDU
        istekBekliyor -> Sonuc.ISTEK_GELDI
        else -> Sonuc.BEKLE
    }
}
