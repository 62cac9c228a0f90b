package app.gardelin

import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import java.nio.ByteBuffer

/** Sessiz bölge genişliği (modül). */
private const val QUIET_ZONE_MODULES = 4

/**
 * İçeriği QR matrisine kodlar (ZXing). İçerik boşsa, kodlanamazsa ya da
 * matris kare değilse null döner.
 */
fun encodeQr(content: String): QrMatrix? {
    if (content.isEmpty()) return null
    return try {
        val hints = mapOf(
            EncodeHintType.ERROR_CORRECTION to ErrorCorrectionLevel.M,
            EncodeHintType.CHARACTER_SET to "UTF-8",
            EncodeHintType.MARGIN to QUIET_ZONE_MODULES,
        )
        // Requesting 1x1 makes ZXing return its minimum size, one bit per module including the
        // quiet zone, so scaling is left to the canvas.
        val bits = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 1, 1, hints)
        val n = bits.width
        // A non-square matrix is rejected because QrMatrix stores only one side length.
        if (n <= 0 || bits.height != n) null
        else {
            // The flat array is row-major: index i maps to x = i % n and y = i / n, matching
            // QrMatrix.dark.
            val flat = BooleanArray(n * n) { i -> bits.get(i % n, i / n) }
            QrMatrix(n, flat)
        }
    } catch (_: Exception) {
        // Kodlama hatası (ör. içerik sığmaz): QR yok.
        null
    }
}

/**
 * Görüntü düzlemi tamponundaki luma baytlarını satır ve piksel adımlarına göre
 * sıkı bir `w * h` diziye paketler. Parametreler geçersizse ya da tampon
 * yetersizse null döner.
 */
fun packLuminance(
    buffer: ByteBuffer,
    rowStride: Int,
    pixelStride: Int,
    w: Int,
    h: Int,
): ByteArray? {
    if (w <= 0 || h <= 0 || pixelStride <= 0) return null
    val lastRequired = (w - 1) * pixelStride
    // Each row must hold at least the last sampled byte at offset (w - 1) * pixelStride.
    if (rowStride <= lastRequired) return null
    val out = ByteArray(w * h)
    val row = ByteArray(rowStride)
    var outOffset = 0
    for (y in 0 until h) {
        val rowOffset = y * rowStride
        if (rowOffset >= buffer.limit()) return null
        buffer.position(rowOffset)
        // The last row may be shorter than rowStride in the buffer, so only the remaining bytes
        // are read and the last required pixel is checked again.
        val read = minOf(rowStride, buffer.remaining())
        if (read <= lastRequired) return null
        buffer.get(row, 0, read)
        if (pixelStride == 1) {
            System.arraycopy(row, 0, out, outOffset, w)
        } else {
            for (x in 0 until w) out[outOffset + x] = row[x * pixelStride]
        }
        outOffset += w
    }
    return out
}
