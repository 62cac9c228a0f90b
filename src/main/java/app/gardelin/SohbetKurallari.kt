package app.gardelin

/** Geri tuşu: açık panel varsa önce paneli kapat, yoksa ekrandan çık. */
fun geriTusuKarari(panelAcik: Boolean): GeriEylem =
    if (panelAcik) GeriEylem.PANELI_KAPAT else GeriEylem.EKRANDAN_CIK

/**
 * Ağ hazır değilken gösterilecek uyarı (hazırsa null). Varsayılan relay varsa
 * yalnız Tor'u başlatmak gerekir; yoksa kullanıcı relay adresini de Ayarlar'dan girmeli.
 */
fun agUyarisi(ag: Boolean, varsayilanRelayVar: Boolean): String? = when {
    // A ready network shows no warning, whatever the relay setting.
    ag -> null
    varsayilanRelayVar -> "Ağ hazır değil — Ayarlar'dan Tor'u başlat. " +
        "Bu hâlde mesaj gidip gelmez."
    else -> "Ağ hazır değil — Ayarlar'dan relay adresini gir ve Tor'u başlat. " +
        "Bu hâlde mesaj gidip gelmez."
}

/** Sohbette gösterilecek durum satırları: null ve boş olanlar elenir, sıra korunur. */
fun sohbetDurumSatirlari(
    durum: String?,
    medyaNotu: String?,
    calmaHatasi: String?,
): List<String> = listOfNotNull(durum, medyaNotu, calmaHatasi).filter(String::isNotBlank)

/** Tampon başına konan "ekrandan düşen satır" uyarısının parçaları. */
const val SOHBET_DUSEN_ONEK = "⚠ ekrandan düşen eski satır sayısı: "
const val SOHBET_DUSEN_SON =
    " — GERİ ALINAMAZ (kuyrukta da beklemiyor: 1:1'de kuyruktan çıkarıldı, " +
        "grupta zaten kuyruk yok). Kaçırdığını gönderenden tekrar iste."

/**
 * sohbetDusenSayisi reads the count back from this exact format, so the prefix and the space after
 * n must stay.
 */
fun sohbetDusenUyarisi(n: Int) = SOHBET_DUSEN_ONEK + n + SOHBET_DUSEN_SON

fun sohbetDusenSayisi(satir: ChatLine?): Int {
    val m = satir?.text ?: return 0
    if (!m.startsWith(SOHBET_DUSEN_ONEK)) return 0
    // The count ends at the first space after the prefix. An unreadable number gives 0, which
    // treats the line as an ordinary message.
    return m.removePrefix(SOHBET_DUSEN_ONEK).substringBefore(' ').toIntOrNull() ?: 0
}

/**
 * Yeni satırları ekler ve en fazla 500 satır tutar. Taşan eski satırlar atılır;
 * başa, toplam düşen satır sayısını gösteren tek bir uyarı satırı konur.
 */
fun sohbetTamponu(mevcut: List<ChatLine>, yeni: List<ChatLine>): List<ChatLine> {
    if (yeni.isEmpty()) return mevcut
    val dusen = sohbetDusenSayisi(mevcut.firstOrNull())
    // The old warning line is removed before counting, so it never counts as a chat line or gets
    // dropped.
    val gecmis = if (dusen > 0) mevcut.drop(1) else mevcut
    val akis = gecmis + yeni
    // Once a warning line exists, every later call rebuilds it so the dropped count keeps growing.
    if (dusen == 0 && akis.size <= 500) return akis

    // Example: with no earlier warning and 520 lines, 21 are dropped and 499 are kept, so the
    // result is 500 lines including the warning.
    val toplamDusen = dusen + Math.max(0, akis.size - 499)
    return listOf(ChatLine(sohbetDusenUyarisi(toplamDusen), false)) + akis.takeLast(499)
}

/** En üstteki AÇIK kipin indeksi (-1 = tümü kapalı). */
fun ustKip(acikliklar: List<Boolean>): Int = acikliklar.indexOfLast { it }

/** Gönderim: ağ ve kanal hazır, meşgul değilken. */
fun sohbetGonderimAcik(ag: Boolean, kanalHazir: Boolean, mesgul: Boolean): Boolean =
    ag && kanalHazir && !mesgul

/** Yoklama kanal hazırlığına bakmaz; yalnız ağa ve meşguliyete bakar. */
fun sohbetYoklamaAcik(ag: Boolean, mesgul: Boolean): Boolean = ag && !mesgul
