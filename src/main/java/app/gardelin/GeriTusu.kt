package app.gardelin

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable

/**
 * Sistem Geri tuşunu bağlar: tek bir `BackHandler` en üstteki açık paneli ([SohbetKipi])
 * kapatır, hiçbir panel açık değilse [ekrandanCik] çağrılır.
 */
@Composable
fun SohbetGeriTusu(vararg kipler: SohbetKipi, ekrandanCik: () -> Unit) {
    // Only one handler is registered; it decides at press time, so panels opened or closed since
    // the last recomposition are still seen correctly.
    BackHandler {
        val ustKip = ustKip(kipler.map { it.acik })
        // Eylem (panel kapat vs ekrandan çık) kararı [geriTusuKarari]'da;
        // burada yalnız en üstteki açık paneli kapat ya da ekrandan çık uygulanır.
        when (geriTusuKarari(ustKip >= 0)) {
            // Reached only when ustKip is non-negative, so the index is valid for kipler.
            GeriEylem.PANELI_KAPAT -> kipler[ustKip].kapat()
            // Hiçbir panel açık değil → ekrandan çık.
            GeriEylem.EKRANDAN_CIK -> ekrandanCik()
        }
    }
}

/** Geri tuşunda [eylem]i çalıştırır. */
@Composable
fun EkranGeriTusu(eylem: () -> Unit) {
    BackHandler { eylem() }
}
