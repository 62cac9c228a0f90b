package app.gardelin

/**
 * Sohbet satırlarını tutan değişmez liste. Eklemeler [sohbetTamponu] üzerinden,
 * değiştirmeler nesne kimliğine göre yapılır; her işlem yeni bir örnek döner.
 */
class SatirListesi private constructor(private val ic: List<ChatLine>) {
    /** Satır sayısı. */
    val boyut: Int get() = ic.size
    fun bosMu(): Boolean = ic.isEmpty()
    operator fun get(i: Int): ChatLine = ic[i]

    /** Satırların metinleri, sırayla. */
    internal fun metinler(): List<String> = ic.map { it.text }

    companion object {
        /** Boş liste. */
        val BOS = SatirListesi(emptyList())

        /** `yeni` boşsa `mevcut` aynen döner; değilse [sohbetTamponu] ile birleştirilmiş yeni liste. */
        fun ekle(mevcut: SatirListesi, yeni: List<ChatLine>): SatirListesi =
            if (yeni.isEmpty()) mevcut else SatirListesi(sohbetTamponu(mevcut.ic, yeni))

        /**
         * `eski` ile aynı nesne olan satırları `yeni` ile değiştirir; eşleşme
         * yoksa `mevcut` aynen döner.
         */
        fun degistir(mevcut: SatirListesi, eski: ChatLine, yeni: ChatLine): SatirListesi =
            if (mevcut.ic.none { it === eski }) mevcut else SatirListesi(mevcut.ic.map { if (it === eski) yeni else it })
    }
}
