package app.gardelin

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * Tek sohbet satırı: benimkiler sağda, karşı tarafınkiler solda ve başka renkte. Fotoğraf
 * [CizimOnbellegi] ile çizilir; ses satırında dokunulan bir çal/durdur düğmesi vardır.
 */
@Composable
fun Bubble(line: ChatLine, playing: Boolean, onClick: () -> Unit) {
    // Mine and theirs are told apart by side and by background colour.
    Row(
        Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 2.dp),
        horizontalArrangement = if (line.mine) Arrangement.End else Arrangement.Start,
    ) {
        Column(
            Modifier.widthIn(max = 300.dp)
                .clip(RoundedCornerShape(12.dp))
                .background(if (line.mine) bubbleMine else bubbleTheirs)
                .clickable(onClick = onClick)
                .padding(horizontal = 10.dp, vertical = 6.dp),
        ) {
            // When coz returns null no image is drawn, but the rest of the bubble still shows.
            line.image?.let { CizimOnbellegi.coz(it) }?.let {
                Image(it.asImageBitmap(), contentDescription = "fotoğraf", Modifier.fillMaxWidth())
            }
            // The bubble only labels audio; playing depends on the playing flag and the click goes
            // to onClick.
            if (line.audio != null) {
                Text(if (playing) "■ durdur" else "▶ ses kaydı", color = bubbleText, fontWeight = FontWeight.Bold)
            }
            // An empty text adds no row, so photo-only or audio-only bubbles have no blank line.
            if (line.text.isNotEmpty()) Text(line.text, color = bubbleText)
            // Status shows only when set, such as "✓" or the not-sent warning on sent lines.
            if (line.durum.isNotEmpty()) {
                Text(line.durum, style = MaterialTheme.typography.bodySmall, color = bubbleMuted)
            }
        }
    }
}
