/*
 * Draws two Compose screens for one group, a member list and a settings page. Both read a
 * GroupInfo snapshot and send every action out through callback lambdas, so they keep no group
 * data of their own. Their only local state is text-field drafts and two-tap confirmation flags,
 * each held with remember keys that reset it when the group index, epoch or name changes. Whether
 * this device is the admin (adminContact equal to 0xFF) decides which controls appear. Name edits
 * are checked against UTF-8 byte limits after trimming, and the publish or save button stays
 * disabled until a draft fits and differs from the stored value. The two screens share a top bar,
 * a status line and a member-label helper.
 */
package app.gardelin

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import uniffi.cw_ffi.ContactInfo
import uniffi.cw_ffi.GroupFriendReq
import uniffi.cw_ffi.GroupInfo

/** Grup adının UTF-8 bayt tavanı. */
const val GRUP_ADI_TAVANI_BAYT = 32

/** Üyenin grup-içi adının UTF-8 bayt tavanı. */
const val UYE_ADI_TAVANI_BAYT = 24

/** Grup üst çubuğu — geri tuşu solda, yanında başlık ve alt yazı. */
@Composable
private fun GrupUstCubuk(title: String, subtitle: String, onBack: () -> Unit) {
    // The Column below takes weight 1f, so the back button keeps its own width and title and
    // subtitle fill the rest, each cut to one line.
    Row(
        Modifier.fillMaxWidth().background(topBarBg).padding(start = 4.dp, top = 6.dp, end = 12.dp, bottom = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        TextButton(onBack, contentPadding = PaddingValues(horizontal = 10.dp)) {
            Text("← Geri")
        }
        Spacer(Modifier.width(6.dp))
        Column(Modifier.weight(1f)) {
            Text(title, style = MaterialTheme.typography.titleMedium, color = bubbleText, maxLines = 1)
            Text(subtitle, style = MaterialTheme.typography.bodySmall, color = bubbleMuted, maxLines = 1)
        }
    }
}

/** Grubun durum satırı: epoch, üye sayısı ve varsa uyarılar. */
private fun grupDurumSatiri(g: GroupInfo): String =
    "epoch ${g.epoch} · ${g.members} üye${if (g.unlocked) "" else " · ⚠ sır elde değil"}" +
        if (g.gaps != 0UL) " · ⚠ ${g.gaps} mesaj eksik olabilir" else ""

/** Grup üyeleri ekranı: gelen arkadaş istekleri, üye listesi, arkadaş ekleme ve
 *  (yöneticide) iki dokunuşlu üye çıkarma. */
@Composable
fun GroupMembersScreen(
    group: GroupInfo, title: String, busy: Boolean, durum: String,
    onRemove: (UByte) -> Unit, onBack: () -> Unit,
    friendReqs: List<GroupFriendReq> = emptyList(),
    onAddFriend: (UByte) -> Unit = {},
    onAcceptFriend: (UByte) -> Unit = {},
    onRejectFriend: (UByte) -> Unit = {},
) {
    // The same onBack that the top bar's button calls is handed to EkranGeriTusu as well.
    EkranGeriTusu { onBack() }
    // adminContact 0xFF: yönetici bu cihaz.
    val ben = group.adminContact == UByte.MAX_VALUE
    Column(Modifier.fillMaxSize().background(chatBg)) {
        GrupUstCubuk(title, "üyeler", onBack)
        Column(
            Modifier.weight(1f).fillMaxWidth().verticalScroll(rememberScrollState())
                .padding(horizontal = 14.dp, vertical = 10.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // Builds the status text from GroupInfo. For example, epoch 5, members 3, unlocked
            // false and gaps 2 give "epoch 5 · 3 üye · ⚠ sır elde değil · ⚠ 2 mesaj eksik
            // olabilir", while unlocked true and gaps 0 give just "epoch 5 · 3 üye".
            Text(grupDurumSatiri(group),
                style = MaterialTheme.typography.bodySmall, color = bubbleMuted)
            // The request list passed in may cover several groups, so only entries whose
            // groupIndex matches this group are shown, and the whole section is skipped when none
            // match.
            val istekler = friendReqs.filter { it.groupIndex == group.index }
            if (istekler.isNotEmpty()) {
                HorizontalDivider()
                Text("Arkadaş istekleri", style = MaterialTheme.typography.titleSmall, color = bubbleText)
                for (req in istekler) {
                    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                        // A blank sender name falls back to the roster index, so a request from
                        // slot 2 with an empty name reads "üye 2".
                        val kimden = req.fromName.ifBlank { "üye ${req.fromIdx}" }
                        Text("👥 $kimden seni eklemek istiyor",
                            style = MaterialTheme.typography.bodySmall, color = bubbleText)
                        Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                            // Accept and reject both report the sender's roster index, not a
                            // contact id, and stay disabled while busy.
                            OutlinedButton({ onAcceptFriend(req.fromIdx) }, enabled = !busy) { Text("Kabul et") }
                            OutlinedButton({ onRejectFriend(req.fromIdx) }, enabled = !busy) { Text("Reddet") }
                        }
                    }
                }
            }
            HorizontalDivider()
            Text("Üyeler", style = MaterialTheme.typography.titleSmall, color = bubbleText)
            // Üye 0 yönetici.
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                // Member 0 gets its own row before the loop, and its label says whether that admin
                // is this device.
                Text(uyeEtiketi(group, 0) + " — " + (if (ben) "sen (yönetici)" else "yönetici"),
                    style = MaterialTheme.typography.bodySmall, color = bubbleText)
                if (!ben) {
                    // The add-friend control is hidden on this device's own slot. When myIdx is
                    // null the comparison with 0 is true, so the control still shows while the own
                    // slot is unknown.
                    if (group.myIdx?.toInt() != 0) {
                        // friendDone holds roster indices already befriended; a match shows a
                        // plain marker instead of the button.
                        if (group.friendDone.any { it.toInt() == 0 }) {
                            Text("✓ eklendi", style = MaterialTheme.typography.bodySmall, color = bubbleMuted)
                        } else {
                            OutlinedButton({ onAddFriend(0u) }, enabled = !busy) { Text("Arkadaş ekle") }
                        }
                    }
                }
            }
            // Starts at 1 because slot 0 was drawn above. With members 3 this loop draws rows 1
            // and 2; with members 0 or 1 it draws none.
            for (i in 1 until group.members.toInt()) {
                // The flag is keyed on group, epoch and slot, so a pending confirmation clears
                // once a removal publishes a new epoch.
                var cikarOnay by remember(group.index, group.epoch, i) { mutableStateOf(false) }
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                    Text(uyeEtiketi(group, i) + (if (group.myIdx?.toInt() == i) " — sen" else ""),
                        style = MaterialTheme.typography.bodySmall, color = bubbleText)
                    Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                        // No add-friend control on the row that is this device.
                        if (group.myIdx?.toInt() != i) {
                            if (group.friendDone.any { it.toInt() == i }) {
                                Text("✓ eklendi", style = MaterialTheme.typography.bodySmall, color = bubbleMuted)
                            } else {
                                OutlinedButton({ onAddFriend(i.toUByte()) }, enabled = !busy) { Text("Arkadaş ekle") }
                            }
                        }
                        // Only the admin sees the remove button. The first tap only sets
                        // cikarOnay, and the second tap calls onRemove with the slot as a UByte.
                        if (ben) {
                            // İki dokunuşlu onay: ilk dokunuş uyarıyı gösterir, ikincisi çıkarır.
                            OutlinedButton(
                                onClick = { if (cikarOnay) onRemove(i.toUByte()) else cikarOnay = true },
                                enabled = !busy,
                            ) { Text(if (cikarOnay) "Emin misin? Çıkar" else "Çıkar") }
                        }
                    }
                }
                // The irreversible-removal warning appears under a row only while that row is
                // waiting for its second tap.
                if (cikarOnay) {
                    Text("Yeni epoch yayımlanır; o kişi bundan SONRAKİ mesajları okuyamaz. Geçmişi zaten okumuştu — geri alınamaz.",
                        style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.error)
                }
            }
            Spacer(Modifier.height(4.dp))
        }
        // Sohbet durum satırları, kaydırılan alanın altında.
        sohbetDurumSatirlari(durum, null, null).forEach {
            // Each status line from sohbetDurumSatirlari gets a full-width row outside the
            // scrolling Column, so it stays visible while the list scrolls.
            Text(it, modifier = Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 2.dp),
                style = MaterialTheme.typography.bodySmall, color = bubbleMuted)
        }
    }
}

/** Grup ayarları ekranı: katılım istekleri (yöneticide), grup bilgisi, grup adı
 *  (yöneticide), gruptaki kendi adın, eşitleme ve ayrılma/dağıtma. */
@Composable
fun GroupSettingsScreen(
    group: GroupInfo, title: String, joinReqs: List<UInt>, contacts: List<ContactInfo>,
    busy: Boolean, durum: String, ag: Boolean,
    onAdmit: (UInt) -> Unit, onDismissReq: (UInt) -> Unit,
    onSync: () -> Unit, onRename: (String) -> Unit, onSetMyName: (String) -> Unit,
    onLeave: () -> Unit, onBack: () -> Unit,
    pendingPublish: Boolean, onRetryPublish: () -> Unit,
) {
    // As on the members screen, onBack is also handed to EkranGeriTusu.
    EkranGeriTusu { onBack() }
    // adminContact 0xFF: yönetici bu cihaz.
    val ben = group.adminContact == UByte.MAX_VALUE
    Column(Modifier.fillMaxSize().background(chatBg)) {
        GrupUstCubuk(title, "grup ayarları", onBack)
        Column(
            Modifier.weight(1f).fillMaxWidth().verticalScroll(rememberScrollState())
                .padding(horizontal = 14.dp, vertical = 10.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // The join-request section is built only for the admin, so members never see it.
            if (ben) {
                val istekler = joinReqs
                // The header shows the pending count and switches to the error color when any
                // request waits. With none, an explanatory hint is shown in place of the rows.
                Text(if (istekler.isEmpty()) "Katılım istekleri — bekleyen yok"
                     else "Katılım istekleri (${istekler.size})",
                    style = MaterialTheme.typography.titleSmall,
                    color = if (istekler.isEmpty()) bubbleText else MaterialTheme.colorScheme.error)
                if (istekler.isEmpty()) {
                    Text("Bir kişi seninle olan sohbetinden \"Gruba katıl\" isteyince istek burada çıkar; \"Gruba al\" ya da \"Reddet\" dersin. Sohbetin üstünde kırmızı bir işaret de belirir.",
                        style = MaterialTheme.typography.bodySmall, color = bubbleMuted)
                } else {
                    // KatilimIstegiSatirlari receives the contact list along with the raw request
                    // ids, and admit or dismiss are passed straight through.
                    KatilimIstegiSatirlari(istekler, contacts, busy, onAdmit, onDismissReq)
                }
                HorizontalDivider()
            }
            Text("Grup bilgisi", style = MaterialTheme.typography.titleSmall, color = bubbleText)
            Text(grupDurumSatiri(group),
                style = MaterialTheme.typography.bodySmall, color = bubbleMuted)
            if (ben) {
                HorizontalDivider()
                Text("Grup adı (herkes görür)", style = MaterialTheme.typography.titleSmall, color = bubbleText)
                // Keying on group.name throws away the draft once a new name arrives, so the field
                // then shows the published value.
                val adState = remember(group.index, group.name) { mutableStateOf(group.name) }
                // Tavan bayt cinsinden: kırpılmış adın UTF-8 uzunluğu.
                val adBayt = adState.value.trim().toByteArray(Charsets.UTF_8).size
                OutlinedTextField(adState.value, onValueChange = { adState.value = it },
                    label = { Text("Grup adı") }, singleLine = true,
                    modifier = Modifier.fillMaxWidth())
                // The counter counts bytes, not characters. "Çay" is 4 bytes because Ç takes two,
                // so a 17-letter name made only of "ş" is 34 bytes and turns the counter red.
                Text("$adBayt / $GRUP_ADI_TAVANI_BAYT bayt · yayımlamak yeni bir epoch üretir; üyeler eşitleyince görür.",
                    style = MaterialTheme.typography.bodySmall, color = if (adBayt > GRUP_ADI_TAVANI_BAYT) MaterialTheme.colorScheme.error else bubbleMuted)
                // Publishing needs three things: not busy, the trimmed name within 32 bytes, and
                // the trimmed name different from the current one. Re-sending the same name or a
                // whitespace-only edit therefore stays disabled.
                OutlinedButton({ onRename(adState.value.trim()) }, enabled = !busy && adBayt <= GRUP_ADI_TAVANI_BAYT && adState.value.trim() != group.name) {
                    Text("Yayımla")
                }
            }
            HorizontalDivider()
            Text("Grupta adın (herkes görür)", style = MaterialTheme.typography.titleSmall, color = bubbleText)
            // This device's current name is read at myIdx. A null myIdx becomes -1, which
            // getOrElse maps to an empty string, just like an index past the end of the list.
            val bendeAd = group.memberNames.getOrElse(group.myIdx?.toInt() ?: -1) { "" }
            // This draft resets on epoch change rather than on name change, since a member's name
            // becomes visible only after a new epoch is published.
            val adState = remember(group.index, group.epoch) { mutableStateOf(bendeAd) }
            val adBayt = adState.value.trim().toByteArray(Charsets.UTF_8).size
            OutlinedTextField(adState.value, onValueChange = { adState.value = it },
                label = { Text("Ad") }, singleLine = true,
                modifier = Modifier.fillMaxWidth())
            // The hint depends on role: an admin's change publishes a new epoch, while a member's
            // change goes to the admin first.
            Text("$adBayt / $UYE_ADI_TAVANI_BAYT bayt · " +
                if (ben) "yayımlamak yeni bir epoch üretir." else "yöneticiye gider; yönetici yayımlayınca herkes görür.",
                style = MaterialTheme.typography.bodySmall, color = if (adBayt > UYE_ADI_TAVANI_BAYT) MaterialTheme.colorScheme.error else bubbleMuted)
            // The save button compares against bendeAd, the value read this composition, so it
            // re-enables as soon as the trimmed draft differs and fits 24 bytes.
            OutlinedButton({ onSetMyName(adState.value.trim()) },
                enabled = !busy && adBayt <= UYE_ADI_TAVANI_BAYT && adState.value.trim() != bendeAd) {
                Text("Kaydet")
            }
            // Yönetici erişimi yakında bitecekse uyarı.
            if (group.iAmAdmin && group.adminShouldRefresh) {
                // Shown only when this device is admin and the refresh flag is set; adminDaysLeft
                // is printed as given.
                Text("⚠ Bu grubun erişimi EN ERKEN ${group.adminDaysLeft} gün sonra biter. Tazelemek için uygulamayı açık tutup eşitle; süre dolarsa grup kurtarılamaz (roster yalnız kutunun içinde yaşıyor).",
                    style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.error)
            }
            // Whether sync is enabled depends on the network and busy, through sohbetYoklamaAcik,
            // not on busy alone.
            OutlinedButton(onSync, enabled = sohbetYoklamaAcik(ag, busy)) { Text("Eşitle") }
            // The label says sync already runs on its own and this button only triggers it now.
            Text("Eşitleme kendiliğinden dönüyor; bu düğme yalnız \"şimdi bak\" kısayolu.",
                style = MaterialTheme.typography.bodySmall, color = bubbleMuted)
            // Relay'e yazılamamış üyelik değişimi bekliyorsa yeniden yayımlanabilir.
            if (pendingPublish) {
                // The warning and the retry button appear together and only while pendingPublish
                // is true.
                Text("⚠ son değişiklik relay'e yazılamadı — üyeler onu görmüyor.",
                    style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.error)
                OutlinedButton(onRetryPublish, enabled = !busy) { Text("Yeniden yayımla") }
            }
            HorizontalDivider()
            // İki dokunuşlu onay: ilk dokunuş uyarıyı gösterir, ikincisi ayrılır.
            var ayrilOnay by remember(group.index) { mutableStateOf(false) }
            // The leave flag is keyed on group.index alone, so unlike member removal it survives
            // epoch changes and resets only when the screen shows another group.
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                // There are four labels, from role and confirmation state. The admin dissolves the
                // group and a member leaves it, and the second tap calls the same onLeave in both
                // cases.
                OutlinedButton(
                    onClick = { if (ayrilOnay) onLeave() else ayrilOnay = true },
                    enabled = !busy,
                ) { Text(if (ayrilOnay) (if (ben) "Emin misin? Dağıt" else "Emin misin? Ayrıl")
                         else (if (ben) "Grubu dağıt" else "Gruptan ayrıl")) }
            }
            if (ayrilOnay) {
                // The warning text also depends on role: an admin's tap removes every member,
                // while a member's tap notifies the admin and deletes the group locally.
                Text(if (ben) "Bütün üyeler çıkarılır (yeni epoch yayımlanır) ve grup senden de silinir. Geri alınamaz."
                     else "Yöneticiye ayrıldığın bildirilir ve grup bu cihazdan silinir. Sarmal zincirin gider (ileri-gizlilik) ⇒ dönmek için yöneticinin seni YENİDEN alması gerekir. Geri alınamaz.",
                    style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.error)
            }
            Spacer(Modifier.height(4.dp))
        }
        // Sohbet durum satırları, kaydırılan alanın altında.
        sohbetDurumSatirlari(durum, null, null).forEach {
            Text(it, modifier = Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 2.dp),
                style = MaterialTheme.typography.bodySmall, color = bubbleMuted)
        }
    }
}

/** Üyenin ekrandaki etiketi: grup-içi adı varsa "ad (üye N)", yoksa "üye N". */
fun uyeEtiketi(group: GroupInfo, i: Int): String {
    // Any index outside memberNames, including negatives, yields an empty name. So slot 5 on a
    // three-name list shows "üye 5", and a named slot 1 shows "name (üye 1)".
    val ad = group.memberNames.getOrElse(i) { "" }
    return if (ad.isEmpty()) "üye $i" else "$ad (üye $i)"
}
