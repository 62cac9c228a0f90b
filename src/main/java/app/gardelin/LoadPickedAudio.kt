/*
 * Prepares a picked audio file on the IO dispatcher, then routes the result: a failure reason goes
 * to log, and a success goes to bekleyenYap with a warning suffix.
 */
package app.gardelin

import android.content.Context
import android.net.Uri

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadPickedAudio(
    ctx: Context,
    uri: Uri,
    busy: MutableState<Boolean>,
    log: MutableState<String>,
    bekleyenYap: (AudioResult.Ok, String) -> Unit
) {
    val result = withContext(Dispatchers.IO) { preparedAudio(ctx, uri) }
    // Cleared before branching, so the busy state ends on both outcomes.
    busy.value = false
    when (result) {
        is AudioResult.Failed -> log.value = result.reason
        is AudioResult.Ok -> bekleyenYap(
            result,
            " — ⚠️ dosyadan gönderildi: kapsayıcı üstverisi (kayıt zamanı, cihaz/kodlayıcı) " +
                    "TEMİZLENMEDİ ve kaydedicinin diskteki dosyası duruyor, onu sen sil"
        )
    }
}
