/*
 * Prepares a picked photo as JPEG on the Default dispatcher, then either logs the failure reason
 * or stores the JPEG as pending media, clearing busy either way.
 */
package app.gardelin

import android.content.Context
import android.net.Uri

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Secilen fotografi JPEG olarak hazirlar ve bekleyen medya yapar.
 */
internal suspend fun loadPickedPhoto(
    ctx: Context,
    uri: Uri,
    busy: MutableState<Boolean>,
    log: MutableState<String>,
    bekleyen: MutableState<BekleyenMedya?>
) {
    when (val r = withContext(Dispatchers.Default) { preparedPhoto(ctx, uri) }) {
        is PhotoResult.Failed -> { busy.value = false; log.value = r.reason }
        is PhotoResult.Ok -> {
            busy.value = false
            bekleyen.value = BekleyenMedya(
                false,
                r.jpeg,
                " — EXIF (konum/cihaz/zaman) düştü, ama boyutu gizlenemez: relay'i izleyen medya gittiğini görür"
            )
            // Integer division floors to whole KB: 1536 bytes shows as 1 KB, and anything under
            // 1024 bytes as 0 KB.
            log.value = "fotoğraf hazır (${r.jpeg.size / 1024} KB) — gönder ya da sil"
        }
    }
}
