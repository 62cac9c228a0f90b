package app.gardelin

import android.graphics.Bitmap

/**
 * JPEG-baytlari → Bitmap onbellegi. decodeReceivedJpeg yalniz onbellekte kayit
 * yoksa cagrilir. null sonuclar da onbelleklenir; boylece cozulemeyen bir JPEG
 * tekrar tekrar decode edilmez.
 */
object CizimOnbellegi {
    /** En fazla [KAPASITE] girdi tutan dayanak. */
    internal val kutu = SinirliOnbellek<ByteArray, Bitmap?>(KAPASITE)

    /** Onbellekteki Bitmap'i verir; yoksa cozup onbellege yazar. */
    fun coz(jpeg: ByteArray): Bitmap? {
        val bitmap = kutu.oku(jpeg)
        if (bitmap != null) {
            return bitmap
        }
        // null sonuc da onbellekte tutulur
        if (kutu.icerir(jpeg)) {
            return null
        }
        // Runs only for keys not in the cache; a null result is stored too.
        val cozulen = decodeReceivedJpeg(jpeg)
        kutu.yaz(jpeg, cozulen)
        return cozulen
    }

    /** Onbellegi bosaltir. */
    fun temizle() = kutu.temizle()

    /**
     * Tops out at 8 cached entries.
     */
    const val KAPASITE = 8
}
