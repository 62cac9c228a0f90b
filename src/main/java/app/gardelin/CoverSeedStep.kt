package app.gardelin

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/** Kapak boşsa tohum verisini ekler. */
@Composable
fun coverSeedStep(ctx: Context) {
    // The Unit key makes the seed run once while this step stays in composition, not again on each
    // recomposition.
    LaunchedEffect(Unit) { seedCoverIfEmpty(ctx) }
}

/** Kılıf hiç kaydedilmemişse bir kez, kullanılmış görünsün diye birkaç alarm yazar. */
suspend fun seedCoverIfEmpty(ctx: Context) = withContext(Dispatchers.IO) {
    if (!File(ctx.filesDir, KAPAK_ALARM_DOSYASI).exists()) {
        saveCoverAlarms(ctx, listOf(CoverAlarm(7, 0), CoverAlarm(7, 30), CoverAlarm(9, 0)), listOf(7 * 60))
    }
}
