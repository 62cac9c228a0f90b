package app.gardelin

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp

/**
 * Nine cells in row-major order, where cell index is r * 3 + c. A space marks an empty cell.
 */
private val BOS_XOX = List(9) { ' ' }

/** XOX kılıfı: sen X'sin, telefon [xoxBestMove] ile O oynar; «Yeni oyun»a art arda üç basış kasanın girişini açar. */
@Composable
fun XoxKapagi(onTrigger: () -> Unit) {
    var h by remember { mutableStateOf(BOS_XOX) }
    // Counts consecutive "Yeni oyun" presses. Any tap on the board resets it.
    var yeniler by remember { mutableIntStateOf(0) }
    val kazanan = xoxWinner(h)
    fun oyna(i: Int) {
        // This reset comes before the early return, so even a tap on a filled cell breaks a run of
        // presses.
        yeniler = 0
        if (h[i] != ' ' || kazanan != null) return
        val b = h.toMutableList().also { it[i] = 'X' }
        // The phone answers only when xoxWinner finds no winner and xoxFull is false after X's
        // move.
        if (xoxWinner(b) == null && !xoxFull(b)) b[xoxBestMove(b, 'O')] = 'O'
        h = b
    }
    Column(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        val durum = when {
            kazanan == 'X' -> "Kazandın!"
            kazanan == 'O' -> "Kaybettin"
            xoxFull(h) -> "Berabere"
            else -> "Sıra sende (X)"
        }
        Text(durum, style = MaterialTheme.typography.titleMedium)
        Column {
            for (r in 0..2) Row {
                for (c in 0..2) {
                    val i = r * 3 + c
                    Box(Modifier.size(80.dp).border(1.dp, Color.Gray).clickable { oyna(i) }.testTag("xox$i"), Alignment.Center) {
                        Text(h[i].toString(), style = MaterialTheme.typography.headlineMedium)
                    }
                }
            }
        }
        OutlinedButton({
            h = BOS_XOX
            // The third press in a row fires onTrigger. Further presses push the count past 3, so
            // it fires again only after a board tap resets it.
            if (++yeniler == 3) onTrigger()
        }) { Text("Yeni oyun") }
    }
}
