package app.gardelin

/**
 * Appended to status text when unread messages exist; the seven-day window is only stated here,
 * not enforced.
 */
private const val OKUNMAMIS_KAYIP_UYARISI = " · ⚠ OKUNMAMIŞ MESAJ VAR — uygulamadan çıkarsan " +
    "yeniden indirilir, ama yalnız 7 GÜN içinde; sonrasında KALICI olarak gider"

private const val UYE_CIKARILDI_METNI =
    "üye çıkarıldı ve yeni epoch yayımlandı. ⚠ Diğer üyeler bunu bir sonraki eşitlemede " +
    "(grup sayına göre ~10-40 dk) görür; o ana kadar GÖNDERDİKLERİ mesajları çıkardığın kişi " +
    "HÂLÂ OKUYABİLİR."

private const val UYE_CIKARMA_BILDIRILDI =
    " · bildirim relay'e BIRAKILDI — çıkardığın kişi 7 GÜN içinde bağlanırsa görecek (görüp " +
    "görmediğini öğrenmenin yolu yok)."

private const val UYE_CIKARMA_BILDIRILEMEDI =
    " · ⚠ bildirim BIRAKILAMADI (ağ yok ya da o üye v16 öncesi bir kayıtta) — TEKRAR " +
    "DENENMEYECEK; onun ekranında grup sessizce durup kalacak."

/**
 * Group sync intervals in seconds: a fast value and a base value.
 */
private const val GRUP_HIZLI_SN = 10
private const val GRUP_TABAN_SN = 30
