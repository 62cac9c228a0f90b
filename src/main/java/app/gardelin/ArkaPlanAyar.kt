package app.gardelin

import android.content.Context
import java.io.File

/**
 * Arka planda alım ayarı; varsayılan kapalı. Açıkken `filesDir/arka-plan-alim` dosyası durur,
 * kapatınca silinir. İmha ([MasterKeyStore.wipeFiles]) bu dosyayı da siler: imhadan sonra ayar kapalıdır.
 */
object ArkaPlanAyar {
    private const val FILE = "arka-plan-alim"

    /**
     * Only the file's presence counts; its contents are never read.
     */
    fun acik(context: Context): Boolean = File(context.filesDir, FILE).isFile

    fun ayarla(context: Context, acik: Boolean) {
        val f = File(context.filesDir, FILE)
        // Deleting a missing file just returns false, so turning off twice is harmless.
        if (acik) f.writeText("1\n") else f.delete()
    }
}
