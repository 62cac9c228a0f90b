package app.gardelin

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.platform.LocalContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Küçük resmi yükler; hata olursa null döner. */
private suspend fun loadCoverThumbOrNull(ctx: Context, uri: String, px: Int): Bitmap? =
    runCatching { loadCoverThumb(ctx, Uri.parse(uri), px) }.getOrNull()

/** [uri]'deki resmi kısa kenarı en az [px] kalacak kadar küçülterek çözer. */
suspend fun loadCoverThumb(ctx: Context, uri: Uri, px: Int): Bitmap? = withContext(Dispatchers.IO) {
    val sinir = BitmapFactory.Options().apply { inJustDecodeBounds = true }
    ctx.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, sinir) }
    var oran = 1
    while (minOf(sinir.outWidth, sinir.outHeight) / (oran * 2) >= px) oran *= 2
    val secenek = BitmapFactory.Options().apply { inSampleSize = oran }
    ctx.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, secenek) }
}

/** Karo için küçük resim; yüklenene kadar ya da yüklenemezse null. */
@Composable
fun rememberThumb(uri: String, px: Int): Bitmap? {
    val ctx = LocalContext.current
    val thumb by produceState<Bitmap?>(null, uri, px) { value = loadCoverThumbOrNull(ctx, uri, px) }
    return thumb
}
