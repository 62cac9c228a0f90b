package app.gardelin

/**
 * DEFAULT and GALLERY share this trigger because both open with the gallery engine.
 */
private val GALERI_GIRISI = CoverTrigger("2., 5. ve 8. kareyi sırayla aç")

/**
 * Kılıflar: her biri bir [CoverEngine] ile açılır, çekmecede kendi etkinlik takma adıyla
 * (bkz. [CoverManager]) görünür. Kurulumda yalnız DEFAULT açıktır. [trigger] o kılıfta zaten
 * yapılan bir hareketle gizli girişi anlatır.
 */
enum class CoverStyle(val engine: CoverEngine, val enabledByDefault: Boolean, val trigger: CoverTrigger) {
    // DEFAULT is the only style with enabledByDefault true, so a fresh install shows it.
    DEFAULT(CoverEngine.GALLERY, true, GALERI_GIRISI),
    CALC(CoverEngine.CALC, false, CoverTrigger("$CALC_CODE_DIGITS yaz, sonra «=»")),
    G2048(CoverEngine.G2048, false, CoverTrigger("yukarı, aşağı, yukarı, aşağı kaydır")),
    MINES(CoverEngine.MINES, false, CoverTrigger("dört köşeye bayrak koy")),
    XOX(CoverEngine.XOX, false, CoverTrigger("«Yeni oyun»a art arda üç kez bas")),
    MEMORY(CoverEngine.MEMORY, false, CoverTrigger("sol üstteki karta art arda üç kez dokun")),
    GALLERY(CoverEngine.GALLERY, false, GALERI_GIRISI),
    ALARM(CoverEngine.ALARM, false, CoverTrigger("02:58 için alarm kur")),
}
