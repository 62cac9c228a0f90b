package app.gardelin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import uniffi.cw_ffi.ContactInfo

/** Yöneticinin katılım istekleri: her istek için kişinin adı, "Gruba al" ve "Reddet". */
@Composable
fun KatilimIstegiSatirlari(
    istekler: List<UInt>, contacts: List<ContactInfo>, busy: Boolean,
    onAdmit: (UInt) -> Unit, onDismissReq: (UInt) -> Unit,
) {
    for (c in istekler) {
        // The request is the contact's index; a contact no longer listed shows by that index.
        val kisi = contacts.firstOrNull { it.index == c }
        val ad = kisi?.let { it.petname.ifEmpty { "kişi-${it.fingerprint}" } } ?: "kişi $c"
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
            Text("$ad gruba katılmak istiyor", Modifier.weight(1f), style = MaterialTheme.typography.bodySmall, color = bubbleText)
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                OutlinedButton({ onAdmit(c) }, enabled = !busy) { Text("Gruba al") }
                OutlinedButton({ onDismissReq(c) }, enabled = !busy) { Text("Reddet") }
            }
        }
    }
}
