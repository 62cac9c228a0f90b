package app.gardelin

import android.content.Context
import android.net.Uri
import java.io.ByteArrayOutputStream

/**
 * Seçilen ses dosyasının baytlarını okur (en fazla [maxBytes]); biçimi [audioMimeOrNull]
 * tanımazsa gönderilmez.
 */
fun prepareAudio(ctx: Context, uri: Uri, maxBytes: UInt): AudioResult {
    // Sınır aşılınca okuma durur; sınırdan fazlası geldiyse dosya sınırı aşıyor.
    val bytes = runCatching {
        ctx.contentResolver.openInputStream(uri)?.use { girdi ->
            val tampon = ByteArrayOutputStream()
            val parca = ByteArray(8_192)
            while (tampon.size().toUInt() <= maxBytes) {
                val n = girdi.read(parca)
                if (n < 0) break
                tampon.write(parca, 0, n)
            }
            tampon.toByteArray()
        }
    }.getOrNull() ?: return AudioResult.Failed("ses dosyası açılamadı")
    if (bytes.size.toUInt() > maxBytes) {
        return AudioResult.Failed("ses dosyası çok büyük (en fazla ${maxBytes / 1024u} KB)")
    }
    if (bytes.isEmpty()) return AudioResult.Failed("ses dosyası boş")
    val mime = audioMimeOrNull(bytes)
        ?: return AudioResult.Failed("ses dosyası tanınmayan bir biçimde, gönderilmedi")
    return AudioResult.Ok(bytes, mime)
}
