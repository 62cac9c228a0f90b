/*
 * Shows a device health screen: it runs checkDevice once when the screen enters composition, then
 * lists every finding it returns. Until the first result arrives, a loading line is shown. After
 * that come a summary of HIGH-severity findings, one card per finding, and a refresh button that
 * runs the check again. Status lines derived from durum and a fixed notice card always appear
 * above the results.
 */
package app.gardelin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp

@Composable
fun HealthScreen(durum: String, onBack: () -> Unit) {
  val context = LocalContext.current
  // Null means the first check has not finished. A list, even an empty one, is a finished result.
  val findings = remember { mutableStateOf<List<Finding>?>(null) }
  // Keyed on Unit, so the check runs once per entry into composition and not on each
  // recomposition.
  LaunchedEffect(Unit) { findings.value = checkDevice(context) }

  Column(
    Modifier.fillMaxSize().padding(20.dp).verticalScroll(rememberScrollState()),
    verticalArrangement = Arrangement.spacedBy(10.dp),
  ) {
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
      Text("Cihaz sağlık kontrolü", style = MaterialTheme.typography.titleMedium)
      OutlinedButton(onBack) { Text("Geri") }
    }

    for (satir in sohbetDurumSatirlari(durum, null, null)) {
      Text(satir, style = MaterialTheme.typography.bodySmall)
    }

    Card(colors = CardDefaults.cardColors(containerColor = Color(0xFF2A2118))) {
      Text(
        "Bir tehdide uğradıysan veya uğradığını düşünüyorsan bu kontrol bir arıza tespiti DEĞİL. " +
          "Yedinci Çekiç (saldırı analizi + destek yönlendirme) bu iş için sonraki sürümde gelecek. " +
          "Şimdilik devlet destek hatlarını kullan: ALO 155 (Siber Suçlar Büro), BTK 5651 İhbar Hattı.",
        style = MaterialTheme.typography.bodyMedium,
        color = Color.White,
        modifier = Modifier.padding(12.dp),
      )
    }

    // Reading the state into a local lets the else branch use it as a non-null list.
    val f = findings.value
    if (f == null) {
      Text("kontrol ediliyor...", style = MaterialTheme.typography.bodySmall)
    } else {
      // Only HIGH counts toward the summary. A result holding only WARN or INFO findings still
      // shows the no-threat message, though those cards are listed below.
      val yuksek = f.count { it.severity == Severity.HIGH }
      Text(
        if (yuksek > 0) "$yuksek dikkat gerektiren bulgu var." else "Yaygın tehdit görülmedi. (Yukarıdaki uyarıyı hatırla.)",
        style = MaterialTheme.typography.bodyMedium,
      )

      for (x in f) {
        FindingCard(x)
      }

      // Refresh replaces the list directly without setting it back to null, so the loading text
      // does not reappear while the check reruns.
      OutlinedButton(onClick = { findings.value = checkDevice(context) }) { Text("Yenile") }
    }
  }
}

@Composable
private fun FindingCard(f: Finding) {
  // Severity picks both the background and the label, so a finding's colour and wording always
  // match.
  val arka = when (f.severity) {
    Severity.HIGH -> Color(0xFF3A1E1E)
    Severity.WARN -> Color(0xFF332C18)
    Severity.INFO -> Color(0xFF1B1F26)
  }
  val etiket = when (f.severity) {
    Severity.HIGH -> "⚠ DİKKAT"
    Severity.WARN -> "• not"
    Severity.INFO -> "• bilgi"
  }
  Card(Modifier.fillMaxWidth(), colors = CardDefaults.cardColors(containerColor = arka)) {
    Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
      Text("$etiket — ${f.title}", style = MaterialTheme.typography.labelLarge)
      Text(f.detail, style = MaterialTheme.typography.bodySmall)
    }
  }
}
