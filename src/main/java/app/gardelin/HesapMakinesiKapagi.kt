package app.gardelin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

/**
 * The last row has three keys. With each key weighted 1, they come out wider than the four-key
 * rows.
 */
private val TUSLAR = listOf(
    listOf("C", "±", "%", "÷"), listOf("7", "8", "9", "×"), listOf("4", "5", "6", "−"),
    listOf("1", "2", "3", "+"), listOf("0", ",", "="),
)

/** Hesap makinesi kılıfı: ekran ve tuşlar; [CALC_CODE_DIGITS] ve «=» kasanın girişini açar. */
@Composable
fun HesapMakinesiKapagi(onTrigger: () -> Unit) {
    var s by remember { mutableStateOf(CalcState()) }
    Column(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(s.display, Modifier.fillMaxWidth(), style = MaterialTheme.typography.displayMedium, textAlign = TextAlign.End, maxLines = 1)
        for (satir in TUSLAR) Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // The unlock check runs before calcPress, so the key that unlocks is never applied to
            // the display.
            for (tus in satir) Button({ if (isCalcUnlock(s, tus)) onTrigger() else s = calcPress(s, tus) }, Modifier.weight(1f)) {
                Text(tus)
            }
        }
    }
}
