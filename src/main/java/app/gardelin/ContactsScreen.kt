package app.gardelin

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import uniffi.cw_ffi.ContactInfo
import uniffi.cw_ffi.GroupFriendReq
import uniffi.cw_ffi.GroupInfo

/**
 * Kilit açılınca gelen ana ekran: kişiler (son etkinliğe göre, okunmamış sayısıyla), gruplar
 * (etiket sayısıyla), bekleyen katılım ve arkadaşlık istekleri, Yeni kişi / Yeni grup / Ayarlar.
 */
@Composable
fun ContactsScreen(
    activity: MainActivity,
    gez: Gezinme,
    contacts: MutableState<List<ContactInfo>>,
    groups: MutableState<List<GroupInfo>>,
    unread: Map<UInt, Int>,
    grupEtiketleri: Map<UByte, Int>,
    joinReqs: List<UInt>,
    friendReqs: List<GroupFriendReq>,
    durum: String,
    ag: Boolean,
    busy: MutableState<Boolean>,
) {
    val scope = rememberCoroutineScope()
    // Keyed on Unit, so the list loads once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { loadContacts(activity, contacts) }
    // Asked once per entry into composition; if the engine call throws, the screen treats it as
    // having no default relay.
    val varsayilanRelay = remember { runCatching { activity.engine.hasDefaultRelay() }.getOrDefault(false) }
    // An empty petname falls back to "kişi-" plus the fingerprint.
    val ad = { c: ContactInfo -> c.petname.ifEmpty { "kişi-${c.fingerprint}" } }
    Column(
        Modifier.fillMaxSize().padding(20.dp).verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Text("Kişiler", style = MaterialTheme.typography.headlineSmall)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Button({ MainActivity.navigate(gez, Screen.Pair, "") }) { Text("Yeni kişi") }
            OutlinedButton({ MainActivity.navigate(gez, Screen.Settings, "") }) { Text("Ayarlar") }
        }
        agUyarisi(ag, varsayilanRelay)?.let {
            Text(it, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.error)
        }
        if (contacts.value.isEmpty()) {
            Text("Henüz kişi yok — \"Yeni kişi\" ile davet oluştur ya da sana gelen davet linkiyle bağlan.",
                style = MaterialTheme.typography.bodySmall)
        }
        // sortedWith returns a new list, so contacts.value keeps its order; sorting reruns on each
        // recomposition.
        for (c in contacts.value.sortedWith(SonEtkinlikComparator())) {
            // Okunmamış: motorun kutusunda bekleyen + oturumda gösterilmemiş olanlar.
            val n = (unread[c.index] ?: 0) + CwSession.unreadCount(c.index)
            // The count is shown only when the two sources together exceed zero.
            Text(ad(c) + if (n > 0) " ($n)" else "",
                Modifier.fillMaxWidth().clickable { MainActivity.navigate(gez, Screen.Chat(c.index), "") }
                    .padding(vertical = 8.dp))
        }
        for (c in joinReqs) {
            // A request from an index missing from contacts still shows, as "kişi" and the raw
            // index.
            val kisi = contacts.value.firstOrNull { it.index == c }?.let(ad) ?: "kişi $c"
            // Takes the first group whose adminContact is UByte.MAX_VALUE; with none, the row is
            // shown but not clickable.
            val grup = groups.value.firstOrNull { it.adminContact == UByte.MAX_VALUE }
            Text("$kisi gruba katılmak istiyor", color = MaterialTheme.colorScheme.error,
                modifier = Modifier.clickable(grup != null) {
                    // grup!! runs only when the click is enabled, and it is enabled only when grup
                    // != null.
                    MainActivity.navigate(gez, Screen.Group(grup!!.index, GrupSayfasi.AYARLAR), "")
                })
        }
        for (f in friendReqs) {
            Text("${f.fromName.ifEmpty { "üye ${f.fromIdx}" }} (Grup ${f.groupIndex}) seni kişi olarak eklemek istiyor",
                color = MaterialTheme.colorScheme.error,
                modifier = Modifier.clickable {
                    MainActivity.navigate(gez, Screen.Group(f.groupIndex, GrupSayfasi.UYELER), "")
                })
        }
        HorizontalDivider()
        Text("Gruplar", style = MaterialTheme.typography.titleMedium)
        for (g in groups.value) {
            val etiket = grupEtiketleri[g.index] ?: 0
            Text(g.name.ifEmpty { "Grup ${g.index}" } + " · ${g.members} üye" + if (etiket > 0) " · @$etiket" else "",
                Modifier.fillMaxWidth().clickable { MainActivity.navigate(gez, Screen.Group(g.index), "") }
                    .padding(vertical = 8.dp))
        }
        // busy disables the button until the coroutine ends, so one tap cannot start two group
        // creations.
        OutlinedButton(enabled = !busy.value, onClick = {
            busy.value = true
            scope.launch {
                // runCatching inside withContext turns an engine failure into a Result instead of
                // an exception thrown into the coroutine.
                withContext(Dispatchers.IO) { runCatching { activity.engine.groupCreate(nowUnix()) } }
                    .onSuccess { gi ->
                        MainActivity.setGroups(groups, runCatching { activity.engine.groups() }.getOrDefault(groups.value))
                        MainActivity.navigate(gez, Screen.Group(gi), "grup kuruldu")
                    }
                    .onFailure { gez.notla("grup kurulamadı: ${it.cwMesaj()}") }
                // Reset after both onSuccess and onFailure, so the button is enabled again either
                // way.
                busy.value = false
            }
        }) { Text("Yeni grup") }
        HorizontalDivider()
        Text(durum, style = MaterialTheme.typography.bodySmall)
        if (gez.not.isNotEmpty()) Text(gez.not, style = MaterialTheme.typography.bodySmall)
    }
}
