package app.gardelin

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import kotlin.math.abs
import kotlin.random.Random

/**
 * The board and score are saved to this file unencrypted.
 */
private const val DOSYA_2048 = "kapak-2048.txt"

/** Gizli giriş: son dört kaydırma. */
private val GIRIS_2048 = listOf(Dir.UP, Dir.DOWN, Dir.UP, Dir.DOWN)

/**
 * A new board starts with two spawned tiles.
 */
private fun yeni2048() = spawn2048(spawn2048(Board2048.empty(), Random), Random)

/** 2048 kılıfı: kaydırarak ya da oklarla oynanır; tahta ve puan şifresiz kaydedilir. */
@Composable
fun Kapak2048(onTrigger: () -> Unit) {
    val ctx = LocalContext.current
    // The saved file holds cells in slot 0 and the score as the first value of slot 1.
    var b by remember { mutableStateOf(kapakOku(ctx, DOSYA_2048)?.let { Board2048(it[0], it[1][0]) } ?: yeni2048()) }
    var son by remember { mutableStateOf(listOf<Dir>()) }
    fun degis(y: Board2048) { b = y; kapakYaz(ctx, DOSYA_2048, y.cells, listOf(y.score)) }
    fun kaydir(d: Dir) {
        val y = slide2048(b, d)
        // A tile is added and the game saved only if the slide changed the board. A blocked move
        // changes nothing.
        if (y != b) degis(spawn2048(y, Random))
        // The direction is recorded even for a blocked move, so the hidden sequence works on any
        // board, including a finished one.
        son = (son + d).takeLast(GIRIS_2048.size)
        if (son == GIRIS_2048) onTrigger()
    }
    Column(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text("2048 · Puan: ${b.score}", style = MaterialTheme.typography.titleLarge)
        if (isOver2048(b)) Text("Oyun bitti")
        Column(
            Modifier.testTag("tahta").pointerInput(Unit) {
                var yol = Offset.Zero
                // The longer axis decides the direction, and a tie goes vertical: a drag of (30,
                // −30) counts as UP.
                detectDragGestures(onDragStart = { yol = Offset.Zero }, onDragEnd = {
                    kaydir(
                        if (abs(yol.x) > abs(yol.y)) { if (yol.x > 0) Dir.RIGHT else Dir.LEFT }
                        else if (yol.y > 0) Dir.DOWN else Dir.UP,
                    )
                }) { degisim, surukleme -> degisim.consume(); yol += surukleme }
            },
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            for (r in 0 until Board2048.SIZE) Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                for (c in 0 until Board2048.SIZE) {
                    // Cells are stored row by row, so (r, c) is at r·SIZE + c.
                    val v = b.cells[r * Board2048.SIZE + c]
                    Box(Modifier.weight(1f).aspectRatio(1f).background(if (v == 0) Color(0xFFCDC1B4) else Color(0xFFEEE4DA)), Alignment.Center) {
                        if (v != 0) Text("$v", style = MaterialTheme.typography.titleMedium)
                    }
                }
            }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            for ((ok, d) in listOf("←" to Dir.LEFT, "↑" to Dir.UP, "↓" to Dir.DOWN, "→" to Dir.RIGHT)) OutlinedButton({ kaydir(d) }) { Text(ok) }
        }
        OutlinedButton({ degis(yeni2048()) }) { Text("Yeni oyun") }
    }
}
