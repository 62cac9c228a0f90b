package app.gardelin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Alarm listesi kılıfı: alarm ekle, sil; liste şifresiz dosyadadır. 02:58'e alarm kurmak kasanın girişini açar. */
@Composable
fun AlarmKapagi(onTrigger: () -> Unit) {
    val ctx = LocalContext.current
    // Alarms and on-set start as null, so no rows show until loading finishes. Notices start as an
    // empty list, so the notice line can render at once.
    val alarmlar = remember { mutableStateOf<SnapshotStateList<CoverAlarm>?>(null) }
    val acik = remember { mutableStateOf<SnapshotStateList<Int>?>(null) }
    val notlar = remember { mutableStateOf<SnapshotStateList<String>?>(mutableStateListOf()) }
    val saat = remember { mutableIntStateOf(7) }
    val dakika = remember { mutableIntStateOf(0) }
    var ekle by remember { mutableStateOf(false) }
    LaunchedEffect(Unit) {
        val (a, o) = withContext(Dispatchers.IO) { loadCoverAlarms(ctx) }
        acik.value = o.toMutableStateList()
        alarmlar.value = a.toMutableStateList()
    }
    Column(Modifier.fillMaxSize().padding(16.dp).verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text("Alarmlar", style = MaterialTheme.typography.titleLarge)
        alarmlar.value?.forEachIndexed { i, a ->
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                // Status is looked up by the value a.dakika() returns, not by row index, so
                // removing one row does not shift another row's status.
                val durum = if (acik.value?.contains(a.dakika()) == true) "açık" else "kapalı"
                Text("${a.saat()} · $durum", style = MaterialTheme.typography.headlineSmall)
                OutlinedButton({ removeCoverAlarm(alarmlar, i, a, ctx, acik) }) { Text("Sil") }
            }
        }
        // Only the newest notice is shown.
        notlar.value?.lastOrNull()?.let { Text(it, style = MaterialTheme.typography.bodySmall) }
        if (!ekle) {
            Button({ ekle = true }) { Text("Alarm ekle") }
        } else {
            // Previews the time being set, formatted the same way as the saved rows.
            Text(CoverAlarm(saat.intValue, dakika.intValue).saat(), style = MaterialTheme.typography.displaySmall)
            SaatAdimi("saat", saat, 24)
            SaatAdimi("dakika", dakika, 60)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Button({
                    // Confirming 02:58 calls onTrigger instead of adding an alarm, so that time is
                    // never stored in the list.
                    if (saat.intValue == 2 && dakika.intValue == 58) onTrigger()
                    else addCoverAlarm({ ekle = false }, saat, dakika, alarmlar, notlar, ctx, acik)
                }) { Text("Kur") }
                OutlinedButton({ ekle = false }) { Text("Vazgeç") }
            }
        }
    }
}

/** [deger]'i bir geri ya da ileri alır; [tur]'da başa sarar. */
@Composable
private fun SaatAdimi(ad: String, deger: MutableIntState, tur: Int) = Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
    // Adding tur - 1 instead of subtracting 1 keeps the value non-negative. With tur 60, 0 steps
    // back to (0 + 59) % 60 = 59.
    OutlinedButton({ deger.intValue = (deger.intValue + tur - 1) % tur }) { Text("$ad −") }
    // Wraps at tur: with tur 24, 23 steps forward to 0.
    OutlinedButton({ deger.intValue = (deger.intValue + 1) % tur }) { Text("$ad +") }
}
