package app.gardelin

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri

/** Küçük resmi yükler; hata olursa null döner. */
private suspend fun loadCoverThumbOrNull(ctx: Context, uri: String, px: Int): Bitmap? =
    runCatching { loadCoverThumb(ctx, Uri.parse(uri), px) }.getOrNull()
