/*
 * Draws text as a QR code: the matrix from encodeQr is computed once per content, then each dark
 * module is painted as a black rectangle on a Canvas inside a white, padded, rounded square. When
 * encoding yields null, an error text in the error color takes the place of the code.
 */
package app.gardelin

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Metni QR koda çizen composable. QR matrisi ZXing ile üretilir (Qr.kt);
 * çizim Canvas ile yapılır.
 */
@Composable
fun QrCode(content: String, modifier: Modifier = Modifier, sizeDp: Int = 240) {
    // remember keyed on content re-encodes only when the text changes; encodeQr gives null for
    // empty text or any encoding failure.
    val matrix = remember(content) { encodeQr(content) }
    if (matrix == null) {
        Text(
            "QR üretilemedi (içerik çok uzun)",
            color = MaterialTheme.colorScheme.error,
            style = MaterialTheme.typography.bodySmall,
            modifier = modifier,
        )
        // The early return keeps the QR box from being emitted when there is no matrix.
        return
    }
    // The box fills the available width up to sizeDp and stays square; the 8dp white padding adds
    // to the quiet zone already inside the matrix.
    Box(
        modifier = modifier
            .widthIn(max = sizeDp.dp)
            .fillMaxWidth()
            .aspectRatio(1f)
            .clip(RoundedCornerShape(8.dp))
            .background(Color.White)
            .padding(8.dp),
        contentAlignment = Alignment.Center,
    ) {
        Canvas(modifier = Modifier.fillMaxWidth().aspectRatio(1f)) {
            val n = matrix.size
            // Komşu modüller tam hizalı çizilsin diye sınırlar aşağı/yukarı
            // yuvarlanır — sıfır yarıklı QR.
            val unit = size.minDimension / n
            for (y in 0 until n) {
                for (x in 0 until n) {
                    if (!matrix.dark(x, y)) continue
                    // With unit 2.5, module x=0 spans 0 to ceil(2.5)=3 and x=1 starts at
                    // floor(2.5)=2, so neighbours overlap by a pixel instead of leaving a gap.
                    val l = kotlin.math.floor(x * unit).toFloat()
                    val t = kotlin.math.floor(y * unit).toFloat()
                    val r = kotlin.math.ceil((x + 1) * unit).toFloat()
                    val b = kotlin.math.ceil((y + 1) * unit).toFloat()
                    drawRect(Color.Black, topLeft = Offset(l, t), size = Size(r - l, b - t))
                }
            }
        }
    }
}
