package app.gardelin

import android.graphics.BitmapFactory

/** Baytlar JPEG olarak çözülebiliyor mu: yalnız başlık okunur, piksel çözülmez. */
fun jpegCozulebilirMi(jpeg: ByteArray): Boolean {
    val o = BitmapFactory.Options().apply { inJustDecodeBounds = true }
    // If decoding throws, the size is never filled in with positive values, so the result is
    // false.
    runCatching { BitmapFactory.decodeByteArray(jpeg, 0, jpeg.size, o) }
    // Only a real JPEG header passes. A readable PNG gives a different MIME type and returns
    // false.
    return o.outWidth > 0 && o.outHeight > 0 && o.outMimeType == "image/jpeg"
}
