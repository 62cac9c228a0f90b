package app.gardelin

import android.graphics.Bitmap
import android.graphics.BitmapFactory

/** Gelen JPEG'i çözer; çözülemezse null. */
fun decodeReceivedJpeg(jpeg: ByteArray): Bitmap? =
    runCatching { BitmapFactory.decodeByteArray(jpeg, 0, jpeg.size) }.getOrNull()
