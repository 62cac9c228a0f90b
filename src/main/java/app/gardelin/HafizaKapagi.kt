package app.gardelin

import androidx.compose.foundation.background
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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import kotlin.random.Random

/**
 * The game is saved to this file unencrypted.
 */
private const val DOSYA_HAFIZA = "kapak-hafiza.txt"
/**
 * Eight pairs give 16 cards, which fill the 4×4 grid drawn below.
 */
private const val CIFT = 8

/** Hafıza kılıfı: iki kart aç, eşse açık kalır; deste ve bulunanlar şifresiz kaydedilir. */
@Composable
fun HafizaKapagi(onTrigger: () -> Unit) {
    val ctx = LocalContext.current
    val kayit = remember { kapakOku(ctx, DOSYA_HAFIZA) }
    // Saved slot 0 is the deck and slot 1 the found indices. Without a save, a new deck is dealt.
    var deste by remember { mutableStateOf(kayit?.get(0) ?: newMemoryDeck(CIFT, Random)) }
    var bulunan by remember { mutableStateOf(kayit?.get(1)?.toSet() ?: emptySet()) }
    var acik by remember { mutableStateOf(listOf<Int>()) }
    var ustteki by remember { mutableIntStateOf(0) }
    // Every change is saved at once and all unmatched open cards are closed.
    fun degis(d: List<Int>, b: Set<Int>) { deste = d; bulunan = b; acik = emptyList(); kapakYaz(ctx, DOSYA_HAFIZA, d, b) }
    fun dokun(i: Int) {
        // Taps on card 0 in a row are counted, and any other card resets the count to 0. The count
        // is taken before the found/open check, so taps on an already open card 0 still count.
        ustteki = if (i == 0) ustteki + 1 else 0
        // The third tap in a row triggers. A fourth makes the count 4, so it does not fire again.
        if (ustteki == 3) onTrigger()
        if (i in bulunan || i in acik) return
        // Eşleşmeyen iki kart bir sonraki dokunuşta kapanır.
        val a = if (acik.size == 2) listOf(i) else acik + i
        // A match adds both indices to the found set and saves. A mismatch leaves both cards open
        // until the next tap.
        if (a.size == 2 && deste[a[0]] == deste[a[1]]) degis(deste, bulunan + a) else acik = a
    }
    Column(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // Found holds card indices, so dividing by 2 gives pairs: 6 found cards show "3/8".
        Text(if (bulunan.size == deste.size) "Tebrikler, hepsini buldun!" else "Hafıza · ${bulunan.size / 2}/$CIFT çift", style = MaterialTheme.typography.titleMedium)
        for (r in 0..3) Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            for (c in 0..3) {
                val i = r * 4 + c
                val yuz = i in bulunan || i in acik
                Box(Modifier.size(64.dp).background(if (yuz) Color(0xFFFFE0B2) else Color(0xFF90A4AE)).clickable { dokun(i) }.testTag("kart$i"), Alignment.Center) {
                    Text(if (yuz) "${deste[i] + 1}" else "?", style = MaterialTheme.typography.titleLarge)
                }
            }
        }
        // A new deal is saved immediately, replacing the stored game.
        OutlinedButton({ degis(newMemoryDeck(CIFT, Random), emptySet()) }) { Text("Yeni oyun") }
    }
}
