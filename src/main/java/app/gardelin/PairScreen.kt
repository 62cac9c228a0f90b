package app.gardelin

import android.content.ClipData
import android.content.ClipboardManager
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.LinearProgressIndicator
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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import uniffi.cw_ffi.Engine
import uniffi.cw_ffi.PairProgress

/**
 * Screen for adding a contact: create or cancel an invite, scan or paste
 * someone else's, and confirm an incoming pairing request.
 */
@Composable
fun PairScreen(
    engine: Engine,
    scope: CoroutineScope,
    inviteLink: String,
    onInviteLink: (String) -> Unit,
    torReady: Boolean,
    networkReady: Boolean,
    busy: Boolean,
    onBusy: (Boolean) -> Unit,
    log: String,
    onLog: (String) -> Unit,
    onScanInvite: () -> Unit,
    onAcceptLink: (String) -> Unit,
    onPaired: (PairProgress) -> Unit,
    onBack: () -> Unit,
    adminGroups: List<UByte>,
    pairRequested: Boolean,
    pairSas: String,
    onPairRequest: (Boolean) -> Unit,
    onInviteCreated: (String, UInt) -> Unit,
) {
    val context = LocalContext.current
    Column(
        Modifier.fillMaxSize().padding(20.dp).verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            TextButton(onClick = onBack) { Text("←") }
            Text("Yeni kişi", style = MaterialTheme.typography.headlineSmall)
        }

        // Say WHY the buttons are greyed out. Silently disabled looks broken.
        if (!torReady || !networkReady) {
            val why = if (!torReady)
                "Tor hazır değil — Ayarlar'dan başlat. Eşleşme gerçek Tor turları ister."
            else
                "Ağ hazır değil: Ayarlar'dan relay adresini gir ve Tor'u başlat. Eşleşme gerçek Tor turları ister."
            Text(why, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.error)
        }

        // Invite lifetime in seconds.
        var expirySecs by remember { mutableStateOf(180u) }
        Text("Davet ne kadar geçerli olsun?", style = MaterialTheme.typography.bodySmall)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // The values are seconds: 180u is 3 minutes and 900u is 15 minutes. They are UInt so
            // they pass straight into createInvite and onInviteCreated without conversion. The
            // selected chip is the one equal to expirySecs.
            for ((s, label) in listOf(180u to "3 dk", 900u to "15 dk")) {
                FilterChip(selected = expirySecs == s, onClick = { expirySecs = s }, label = { Text(label) })
            }
        }
        // Only one invite can be open at a time.
        Text(
            "Aynı anda TEK davet açık olabilir. Birden fazla kişi eklerken sırayla git: davet üret → karşı taraf bağlansın → sonrakini üret. Bağlanmadan vazgeçersen daveti iptal edip slotu geri alabilirsin.",
            style = MaterialTheme.typography.bodySmall,
        )

        // Group the invite is for; null means a plain invite.
        var chosen by remember { mutableStateOf<UByte?>(null) }
        // This branch and the next are exact complements. Without admin groups there is no choice
        // to make, and chosen stays null, which means a plain invite.
        if (adminGroups.isEmpty()) {
            // The invite you cannot take back. Said BEFORE someone has built a
            // plain one by accident.
            Text(
                "⚠️ Bu kişiyi ileride bir GRUBA alacaksan, önce Gruplar ekranından \"Grup kur\" de, sonra buraya dönüp O GRUBUN davetini üret. " +
                    "Sıradan davetle eşleşen kişi hiçbir gruba alınamaz ve bu sonradan değiştirilemez — yeniden eşleşmek gerekir (ve o, aynı kişi için İKİNCİ bir kayıt açar).",
                style = MaterialTheme.typography.bodySmall,
            )
        }
        if (adminGroups.isNotEmpty()) {
            Text("Bu davet ne için?", style = MaterialTheme.typography.titleSmall)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                FilterChip(selected = chosen == null, onClick = { chosen = null }, label = { Text("Yalnızca birebir") })
                for (g in adminGroups) {
                    // A chip is selected by comparing its UByte group id with chosen. Duplicate
                    // ids in adminGroups would therefore show as selected together.
                    FilterChip(selected = chosen == g, onClick = { chosen = g }, label = { Text("Grup ${g}") })
                }
            }
            // What the choice actually grants, and the honest price.
            Text(
                if (chosen == null)
                    "⚠️ Sıradan davetle eşleşen kişi bir gruba ALINAMAZ. Birini gruba alacaksan o grubun davetini seç — sonradan değiştirilemez, yeniden eşleşmek gerekir."
                else
                    "Bu davetle eşleşen kişi Grup ${chosen}'a alınabilir. " +
                        "⚠️ Bir grubun bütün davetleri aynı yazma-yetki açığını taşır: kasalarını karşılaştıran iki üye aynı yöneticiden davet aldıklarını ispatlayabilir " +
                        "(grup içinde roster bunu zaten söylüyor). Kimliğin ve link her davette tazedir.",
                style = MaterialTheme.typography.bodySmall,
            )
        }

        // Creating a second invite while one is open DROPS the first. Confirm
        // before throwing away a link that may have been shared.
        var confirmReplace by remember { mutableStateOf(false) }
        // Creating the invite is also what connects to the relay.
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // onBusy(true) runs synchronously before the coroutine starts, so the button disables
            // on the same frame and a fast second tap cannot start a parallel startInvite.
            // startInvite receives onBusy so it can release the flag.
            Button(
                onClick = {
                    onBusy(true)
                    onLog("davet oluşturuluyor (relay'e bağlanılıyor)...")
                    scope.launch {
                        // confirmReplace is read when the coroutine launches, so it reflects the
                        // label the user saw when pressing. onConfirmReplace lets startInvite arm
                        // or disarm the confirmation shown on the button.
                        startInvite(
                            onBusy = onBusy,
                            engine = engine,
                            confirmReplace = confirmReplace,
                            onConfirmReplace = { confirmReplace = it },
                            selectedGroup = chosen,
                            expirySecs = expirySecs,
                            onInviteCreated = onInviteCreated,
                            onLog = onLog,
                        )
                    }
                },
                // Nothing here may look actionable when it is not.
                enabled = !busy && networkReady && torReady,
            ) { Text(if (confirmReplace) "EMİN MİSİN? Eskisini iptal et ve oluştur" else "Davet Oluştur") }

            // Pair by scanning the other side's invite QR.
            OutlinedButton(
                onClick = onScanInvite,
                enabled = !busy && torReady,
            ) { Text("QR okut") }
        }

        // Paste a link instead of scanning.
        HorizontalDivider()
        Text("Linkle bağlan", style = MaterialTheme.typography.titleSmall)
        Text(
            "Sana bir davet linki geldiyse buraya yapıştır. ⚠️ Link bir kanaldan geçtiği için o kanalı gören biri ikinizin tanıştığını öğrenir; yüz yüzeysen QR okut, hiç iz kalmaz.",
            style = MaterialTheme.typography.bodySmall,
        )
        // The pasted text is kept only in remembered composition state. It is lost when the screen
        // leaves composition.
        var pasted by remember { mutableStateOf("") }
        OutlinedTextField(
            value = pasted,
            onValueChange = { pasted = it },
            modifier = Modifier.fillMaxWidth(),
            enabled = !busy,
            label = { Text("Davet linki") },
        )
        // The link is trimmed before it is handed on, and blank input keeps the button disabled.
        // Unlike invite creation, this button checks only torReady, not networkReady.
        Button(
            onClick = { onAcceptLink(pasted.trim()) },
            enabled = !busy && torReady && pasted.isNotBlank(),
        ) { Text("Bağlan") }

        // Everything below, including the QR code, copy, pairing prompt and cancel, exists only
        // while an invite link is set. An empty string means no open invite.
        if (inviteLink.isNotEmpty()) {
            Text("Davet QR'ı — karşı taraf okutsun:", style = MaterialTheme.typography.labelMedium)
            QrCode(inviteLink)

            Text(
                "Yüz yüzeyken QR okutmak en güvenli yoldur: link bir kanaldan geçmez, yani 'siz ikiniz tanışıyorsunuz' izi de kalmaz.",
                style = MaterialTheme.typography.bodySmall,
            )

            HorizontalDivider()
            Text("Link olarak ver", style = MaterialTheme.typography.titleSmall)
            // Say plainly WHO can see this exchange.
            Text(
                "⚠️ Link bir kanaldan geçer; o kanalı gören biri ikinizin tanıştığını öğrenir. Yüz yüzeysen yukarıdaki QR'ı okut — hiç iz kalmaz.",
                style = MaterialTheme.typography.bodySmall,
            )
            SelectionContainer { Text(inviteLink, style = MaterialTheme.typography.bodySmall) }
            // This snapshots the link at composition time for the click handler. The delayed check
            // then compares against the link that was actually copied, even if inviteLink changes
            // before the timer fires.
            val invite = inviteLink
            OutlinedButton(onClick = {
                val cm = context.getSystemService(ClipboardManager::class.java)
                val clip = ClipData.newPlainText("", invite)
                // Mark the clip as sensitive (API 33+).
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                    // On API 33+, the sensitive flag tells the system to hide the clip's content
                    // in its clipboard preview. Older versions have no such extra, so the clip is
                    // copied unmarked.
                    clip.description.extras = android.os.PersistableBundle().apply {
                        putBoolean(android.content.ClipDescription.EXTRA_IS_SENSITIVE, true)
                    }
                }
                cm?.setPrimaryClip(clip)

                // Do not let a bearer token sit on the pasteboard indefinitely.
                // Clear it after the grace window, ONLY if it is still ours.
                val h = android.os.Handler(android.os.Looper.getMainLooper())
                h.postDelayed({
                    runCatching {
                        // The clip is cleared only if it still holds this exact invite text, so
                        // anything the user copied since is left alone. Any failure while reading
                        // or clearing is swallowed by runCatching, so the delayed task can never
                        // crash the main thread.
                        if (cm?.primaryClip?.getItemAt(0)?.text?.toString() == invite) {
                            // clearPrimaryClip exists only from API 28. Older devices get the clip
                            // overwritten with an empty text clip instead.
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) cm.clearPrimaryClip()
                            else cm.setPrimaryClip(ClipData.newPlainText("", ""))
                        }
                    }
                }, CwSession.graceSeconds * 1000L)

                onLog("Link kopyalandı. Başka uygulamaya geçip yapıştır ve ${CwSession.graceSeconds} saniye içinde DÖN; dönmezsen oturum kilitlenir ve bu davet ölür. Pano süre dolunca temizlenir; bulut panosu / pano geçmişi açıksa link orada kalmış olabilir.")
            }) { Text("Panoya Kopyala") }

            // Someone accepted the invite: show the safety number and let the
            // user add or reject them.
            if (pairRequested) {
                // This prompt appears only while an invite is displayed. A pending request with an
                // empty inviteLink shows nothing.
                Text("\u26a0\uFE0F EŞLEŞME İSTEĞİ", style = MaterialTheme.typography.titleMedium)
                // The number both sides compare to make sure the right person paired.
                if (pairSas.isNotEmpty()) {
                    Text("GÜVENLİK NUMARASI", style = MaterialTheme.typography.labelMedium)
                    Text(pairSas, style = MaterialTheme.typography.bodyMedium)
                    Text("Daveti gönderdiğin kişiyi ARA ve bu numarayı ona OKUT. Onun ekranındaki numara birebir aynı DEĞİLSE eşleşen kişi O DEĞİL — Reddet'e bas.", style = MaterialTheme.typography.bodySmall)
                } else {
                    Text("⚠️ Güvenlik numarası hesaplanamadı — eklemeden önce numarayı karşılaştıramazsın.", style = MaterialTheme.typography.bodySmall)
                }
                Text("Birisi davetini kabul etti. Bu kişiyi eklemek istiyor musun?" +
                    "Linki birden fazla kişiye gönderdiysen ya da link BAŞKASININ eline geçtiyse, karşındaki beklemediğin biri olabilir.", style = MaterialTheme.typography.bodySmall)
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Both buttons clear the prompt before their work starts.
                    Button(onClick = { onPairRequest(false); scope.launch { approvePair(engine, onPaired, onLog) } }) {
                        Text("Ekle")
                    }
                    // Rejecting gets onInviteLink so the shown invite can be updated along with
                    // the pairing.
                    OutlinedButton(onClick = { onPairRequest(false); scope.launch {
                        withContext(Dispatchers.IO) { vaultPairReject(engine) }
                            .onSuccess { onInviteLink(""); onLog("eşleşme isteği reddedildi — davet kapandı; yeni kişi için yeni bir davet oluştur") }
                            .onFailure { onLog("reddedilemedi: ${it.cwMesaj()}") }
                    } }) {
                        Text("Reddet")
                    }
                }
            }
            // The spinner and the waiting text show exactly when no pairing request is pending,
            // which is the complement of the block above.
            if (!pairRequested) {
                LinearProgressIndicator(Modifier.fillMaxWidth())
                Text(
                    "Karşı taraf bekleniyor — bağlanınca burada sorulacak. " +
                        "Linki başka uygulamadan gönderebilirsin: uygulamadan çıkınca ${CwSession.graceSeconds} saniye içinde DÖN, yoksa oturum kilitlenir ve bu davet ölür. " +
                        // Say plainly what the grace window costs.
                        "⚠️ O ${CwSession.graceSeconds} saniyede oturum AÇIK kalır: ekran kilitlenmez, kılıf dönmez, telefonu kim açarsa kasanı şifresiz görür.",
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            // Cancel is disabled while busy, so it cannot race an invite creation that is still
            // running.
            OutlinedButton(onClick = { scope.launch { cancelInviteAndReport(engine, onInviteLink, onLog) } }, enabled = !busy) {
                Text("Daveti İptal Et")
            }
        }

        // The log area and its divider are drawn only when there is log text.
        if (log.isNotEmpty()) {
            HorizontalDivider()
            Text(log, style = MaterialTheme.typography.bodySmall)
        }
        Spacer(Modifier.height(24.dp))
    }
}
