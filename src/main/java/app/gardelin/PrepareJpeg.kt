package app.gardelin

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import java.io.ByteArrayOutputStream

// Uzun kenarı bundan büyük fotoğraflar okunurken küçültülür.
private const val EN_BUYUK_KENAR = 2048

/**
 * Seçilen görseli çözer ve JPEG olarak yeniden kodlar; yeni kodlama EXIF taşımaz. Sonuç
 * [maxBytes]'a sığana dek önce kalite, sonra boyut düşürülür.
 */
fun prepareJpeg(ctx: Context, uri: Uri, maxBytes: UInt): PhotoResult {
    val sinir = BitmapFactory.Options().apply { inJustDecodeBounds = true }
    runCatching { ctx.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, sinir) } }
    var orneklem = 1
    while (maxOf(sinir.outWidth, sinir.outHeight) / orneklem > EN_BUYUK_KENAR) orneklem *= 2
    var resim = runCatching {
        ctx.contentResolver.openInputStream(uri)?.use {
            BitmapFactory.decodeStream(it, null, BitmapFactory.Options().apply { inSampleSize = orneklem })
        }
    }.getOrNull() ?: return PhotoResult.Failed("fotoğraf açılamadı (dosya okunamadı ya da görsel değil)")
    var kalite = 85
    while (true) {
        val cikti = ByteArrayOutputStream()
        if (!resim.compress(Bitmap.CompressFormat.JPEG, kalite, cikti)) {
            return PhotoResult.Failed("fotoğraf JPEG'e çevrilemedi")
        }
        if (cikti.size().toUInt() <= maxBytes) return PhotoResult.Ok(cikti.toByteArray())
        if (kalite > 45) {
            kalite -= 20
        } else {
            // Kalite tabanda: boyutu dörtte üçe indir, kaliteyi geri al.
            val g = resim.width * 3 / 4
            val y = resim.height * 3 / 4
            if (g < 16 || y < 16) return PhotoResult.Failed("fotoğraf ${maxBytes / 1024u} KB sınırına sığdırılamadı")
            resim = Bitmap.createScaledBitmap(resim, g, y, true)
            kalite = 85
        }
    }
}
