/*
 * Draws the settings screen for one contact: identity and safety-number check, a local nickname, a
 * group join request, deputy (remote wipe) management and contact deletion. All local state is
 * remembered per contact.index, so opening the screen for another contact starts it fresh. Engine
 * calls run in coroutines on the caller's scope. Errors and progress go either into the local
 * status string, which is merged with the external durum through sohbetDurumSatirlari at the
 * bottom, or out through onStatus. DeputySection is a child that reports back only through
 * callbacks; the QR seed it creates is held here as deputyAsQr and passed back down. Deletion
 * itself is left to the caller through onDeleteConfirm; this screen only handles the two-press
 * arming.
 */
package app.gardelin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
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
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import uniffi.cw_ffi.ContactInfo
import uniffi.cw_ffi.Deputy
import uniffi.cw_ffi.Engine

/**
 * Sent through onStatus only after engine.sendWipeToAppointer returns without throwing; a failed
 * send shows a local message instead.
 */
const val IMHA_BIRAKILDI_SATIRI = "🧨 Uzaktan imha komutu relay'e BIRAKILDI. Karşı taraf çevrimiçi olup yokladığında uygulanır; uygulandığını GÖREMEYİZ."
/**
 * Added to this contact's chat as a ChatLine with the flag true, right after engine.assignDeputy
 * succeeds and before the contact list is refreshed.
 */
const val VEKIL_ATANDI_SATIRI = "🔑 Bu kişiyi vekil atadın — artık hesabını uzaktan imha edebilir. Vazgeçersen: ⋮ → Vekillik → Vekilliği iptal et."

/**
 * durum is a status passed in from outside, while status below is this screen's own; both end up
 * in the same status lines. adminGroups only feeds the warning under the delete buttons.
 * onDeleteConfirm gets true for a delete that notifies the other side and false for a silent one.
 */
@Composable
fun ContactSettingsScreen(
    engine: Engine, contact: ContactInfo, scope: CoroutineScope, safetyNumber: String, online: Boolean,
    durum: String,
    onScanDeputy: () -> Unit,
    onContactsChanged: () -> Unit,
    onRemoved: () -> Unit = {},
    adminGroups: List<UByte> = emptyList(),
    onDeleteConfirm: (Boolean) -> Unit = {},
    onStatus: (String) -> Unit = {},
    onVerifySas: () -> Unit = {},
    onBack: () -> Unit
) {
    // EkranGeriTusu gets the same onBack as the arrow button in the header row.
    EkranGeriTusu(onBack)
    // Keying every remember on contact.index resets all of this state when a different contact is
    // shown. petname starts from the stored name, and edits stay local until Kaydet saves them.
    var petname by remember(contact.index) { mutableStateOf(contact.petname) }
    // Holds the seed text returned by createDeputyQr; null means no QR is on screen.
    var deputyAsQr by remember(contact.index) { mutableStateOf<String?>(null) }
    // Disables the join button while a request is in flight.
    var joining by remember(contact.index) { mutableStateOf(false) }
    // Local message line, filled by failures here and by DeputySection through onMessage; it is
    // shown only through sohbetDurumSatirlari.
    var status by remember(contact.index) { mutableStateOf("") }
    // Silme iki basışlıdır: önce niyet sorulur, sonra asıl basış siler.
    var deleteArmedVisible by remember(contact.index) { mutableStateOf(false) }  // haberli, niyet basıldı
    // At most one of deleteArmedVisible and deleteArmedQuiet is true at a time, because arming one
    // clears the other.
    var deleteArmedQuiet by remember(contact.index) { mutableStateOf(false) }    // sessiz, niyet basıldı
    // null until a delete is confirmed; once it is set, both delete buttons stay disabled and the
    // progress line shows.
    var deleteOutcome by remember(contact.index) { mutableStateOf<Boolean?>(null) } // yolda: true=haberli, false=sessiz

    // The outer column scrolls as a whole, so the header row scrolls away together with the
    // settings below it.
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // Başlık şeridi: `←` ekrandan geri döner.
        Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically) {
            TextButton(onClick = onBack) { Text("←", style = MaterialTheme.typography.titleLarge) }
            // Reads the edited petname state, so the title follows the text field as the user
            // types, before anything is saved; an empty name falls back to "kişi-" plus the
            // fingerprint.
            Text(petname.ifEmpty { "kişi-${contact.fingerprint}" }, maxLines = 1,
                style = MaterialTheme.typography.titleMedium)
        }
    Column(Modifier.padding(horizontal = 20.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {

        Text("Kimlik", style = MaterialTheme.typography.titleMedium)
        // Parmak izi ve güvenlik numarası seçilebilir: başka bir yoldan kıyaslamak
        // için kopyalanabilsin.
        SelectionContainer {
            Text("parmak izi: ${contact.fingerprint}", style = MaterialTheme.typography.bodySmall)
        }

        // The safety-number block, including the verify button, is skipped entirely when no safety
        // number was passed in.
        if (safetyNumber.isNotEmpty()) {
            Text("GÜVENLİK NUMARASI", style = MaterialTheme.typography.labelSmall)
            SelectionContainer {
                Text(safetyNumber, style = MaterialTheme.typography.bodySmall)
            }
            Text("Karşı tarafla SESLİ karşılaştır. Aynı değilse araya biri girmiş demektir.",
                style = MaterialTheme.typography.bodySmall)
            // Karşılaştırma durumu açıkça gösterilir.
            if (contact.sasVerified) {
                // contact.sasVerified also gates deputy assignment in DeputySection, so until
                // onVerifySas marks it, the assign button there stays disabled.
                Text("✓ Bu numarayı karşılaştırdın — aradaki bağlantıda saldırgan yok.",
                    style = MaterialTheme.typography.bodySmall)
            } else {
                Text("⚠ HENÜZ KARŞILAŞTIRMADIN. Bu kişiyle yazışman şu an aradaki bağlantıda " +
                    "birinin olmadığını KANITLAMIYOR.",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.error)
                // Numaralar aynıysa: karşılaştırıldı olarak işaretle.
                Button(onClick = onVerifySas) { Text("Doğrula — numaralar aynı") }
                // Karşılaştırılmamış kişi için: yazışmayı bırakmak ya da nedenini görmek.
                Column(verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalAlignment = Alignment.Start) {
                    // Deletes quietly (notify = false) on a single press, unlike the two-press
                    // buttons further down. onContactsChanged runs before onRemoved, and a failure
                    // leaves the screen open with the message in status.
                    OutlinedButton(
                        onClick = { scope.launch {
                            try {
                                engine.deleteContact(contact.index, notify = false)
                                onContactsChanged()
                                onRemoved()
                            } catch (e: Exception) {
                                status = "Silinemedi: ${e.message}"
                            }
                        } },
                    ) { Text("Bu kişiyle yazışmak istemiyorum") }
                    // Makes no engine call; it only replaces status with the explanation.
                    OutlinedButton(
                        onClick = {
                            status = "⚠ NUMARALAR FARKLIYSA aradaki bağlantıda aktif bir saldırgan var demektir; mesajların okunuyor olabilir. Bu kişiyle YAZIŞMA: sil, yeni davet üret ve linki BAŞKA bir kanaldan yolla." },
                    ) { Text("Karşılaştıramıyorum") }
                }
            }
        }

        HorizontalDivider()
        // Edits only the local petname state; nothing is stored until the Kaydet button below
        // runs.
        OutlinedTextField(
            value = petname, onValueChange = { petname = it },
            label = { Text("Bu kişiye verdiğin ad (yalnız sende)") },
            singleLine = true, modifier = Modifier.fillMaxWidth(),
            keyboardOptions = KeyboardOptions(
                autoCorrectEnabled = false,
                keyboardType = KeyboardType.Password,
            )
        )
        OutlinedButton(
            onClick = { scope.launch {
                try {
                    // contact.petname is updated only after setPetname returns. If setPetname
                    // throws, the stored copy keeps the old name while the field keeps the edited
                    // text.
                    engine.setPetname(contact.index, petname)
                    // Yerel kopyayı da güncelle.
                    contact.petname = petname
                    onContactsChanged()
                    // Success is reported to the caller through onStatus, and failure into the
                    // local status.
                    onStatus("ad kaydedildi")
                } catch (e: Exception) {
                    status = "Ad kaydedilemedi: ${e.message}"
                }
            } }
        ) { Text("Kaydet") }
        Text("Bu ad yalnız senin cihazında durur ve karşı tarafa gitmez. Güvenlik ADA değil, yukarıdaki parmak izine/güvenlik numarasına bakılarak doğrulanır.",
            style = MaterialTheme.typography.bodySmall)

        HorizontalDivider()
        Text("Gruplar", style = MaterialTheme.typography.titleMedium)
        // Gruba katılmak karşı tarafa istek bırakmaktır; çevrimdışıyken gönderilemez.
        if (!online) Text("İstek 1:1 kanaldan Tor üzerinden gider; şu an ağa bağlı değilsin.",
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.error)
        // joining is set inside onClick, before the coroutine starts, so the button is disabled at
        // once. The finally block clears it whether the request succeeded or threw.
        OutlinedButton(
            enabled = online && !joining,
            onClick = {
                joining = true; status = "katılım isteği bırakılıyor (Tor)..."
                scope.launch {
                    try {
                        engine.groupJoinRequest(contact.index)
                        status = "✓ İstek bırakıldı. Onaylanınca grup sohbetin listene düşer."
                    } catch (e: Exception) {
                        status = "İstekte sorun: ${e.message}"
                    } finally { joining = false }
                }
            }
        ) { Text(if (joining) "gönderiliyor…" else "Gruba katıl") }
        Text("Bu kişi bir grubun YÖNETİCİSİYSE, seni gruba almasını ister. Giden şey " +
            "yalnız o gruba özel açık anahtarın — gizli değil, ama relay içeriği zaten " +
            "göremez. Yönetici onaylamazsa hiçbir şey olmaz.",
            style = MaterialTheme.typography.bodySmall)

        HorizontalDivider()
        // deputyAsQr flows down as qr and comes back through onQrChange. onMessage writes this
        // screen's local status, while onStatus goes straight to the caller.
        DeputySection(engine, contact, deputyAsQr, scope, online,
            onQrChange = { deputyAsQr = it }, onScanDeputy = onScanDeputy,
            onContactsChanged = onContactsChanged, onMessage = { status = it },
            onStatus = onStatus)
        Text("Kişiyi sil", style = MaterialTheme.typography.titleMedium)
        // İkisi de iki basış: önce niyet, sonra onay; öbür düğmenin niyeti sıfırlanır.
        Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            // First press arms this button and disarms the quiet one; the second press confirms.
            // Trace: "Sessizce sil" arms quiet, then "Haber vererek sil" only arms visible and
            // clears quiet, so switching buttons never deletes and a third press is needed to
            // confirm.
            OutlinedButton(
                enabled = deleteOutcome == null,
                modifier = Modifier.fillMaxWidth(),
                onClick = {
                    if (deleteArmedVisible) {
                        deleteArmedVisible = false
                        deleteOutcome = true
                        onDeleteConfirm(true)
                    } else {
                        deleteArmedVisible = true
                        deleteArmedQuiet = false
                    }
                }
            ) { Text(if (deleteArmedVisible)
                "EMİN MİSİN? — haber verilip silinecek" else "Haber vererek sil") }
            // Mirror of the button above with notify false. Its second press reports false through
            // onDeleteConfirm.
            OutlinedButton(
                enabled = deleteOutcome == null,
                modifier = Modifier.fillMaxWidth(),
                onClick = {
                    if (deleteArmedQuiet) {
                        deleteArmedQuiet = false
                        deleteOutcome = false
                        onDeleteConfirm(false)
                    } else {
                        deleteArmedQuiet = true
                        deleteArmedVisible = false
                    }
                }
            ) { Text(if (deleteArmedQuiet)
                "EMİN MİSİN? — sessizce silinecek" else "Sessizce sil") }
        }
        // İlerleme silme başlayınca belirir: haberli silme Tor üzerinden bir tur bekler.
        deleteOutcome?.let { notify ->
            Text(
                if (notify) "siliniyor — karşı tarafa haber veriliyor (Tor turu, birkaç saniye)…"
                else "siliniyor…",
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.error
            )
        }
        // The silent-delete warning appears only while the quiet button is armed and disappears
        // once it is confirmed or the other button is armed.
        if (deleteArmedQuiet) {
            Text(
                "⚠ Karşı tarafa HABER VERİLMEZ: sana mesaj atmaya devam edebilir " +
                "ve ekranında 'gönderildi' yazar. Silme geri alınamaz.",
                style = MaterialTheme.typography.bodySmall)
        }
        // Each UByte group id is shown as "Grup N"; for [3u, 7u] the text reads "2 grubun ...
        // (Grup 3, Grup 7)".
        if (adminGroups.isNotEmpty()) {
            Text(
                "⚠ Bu kişi ${adminGroups.size} grubun YÖNETİCİSİ " +
                "(${adminGroups.joinToString(", ") { "Grup ${it}" }}). Silersen o " +
                "gruplardan da çıkmış olursun; geri dönmek yeni bir davet gerektirir.",
                style = MaterialTheme.typography.bodySmall)
        }
        // Sohbet durumu satırları.
        run {
            // The third argument is passed as null here. The divider and the lines appear only
            // when the returned list is non-empty.
            val satirlar = sohbetDurumSatirlari(durum, status, null)
            if (satirlar.isNotEmpty()) {
                HorizontalDivider()
                for (satir in satirlar) Text(satir, style = MaterialTheme.typography.bodySmall)
            }
        }
        Spacer(Modifier.height(24.dp))
    }  // Column(padding)
    }  // üst Column (başlık + ayarlar)
}

/**
 * Deputy management for one contact: shows the current relationship, assigns a deputy over the
 * chat, creates or scans a deputy QR, sends a wipe and clears the relationship.
 * atamaOverwriteArmed is one flag shared by the assign, QR-create and QR-scan buttons. Arming it
 * on any of them lets the next press on any of the three go through; for example, pressing "Vekil
 * QR üret" with an existing deputy arms it, and "Vekil QR'ı oku" then calls onScanDeputy directly.
 * gonderimde (wipe in flight) and atamaSurecinde (assignment in flight) each disable both the
 * assign button and the wipe button.
 */
@Composable
private fun DeputySection(
    engine: Engine, info: ContactInfo, qr: String?, scope: CoroutineScope, online: Boolean,
    onQrChange: (String?) -> Unit, onScanDeputy: () -> Unit,
    onContactsChanged: () -> Unit, onMessage: (String) -> Unit,
    onStatus: (String) -> Unit
) {
    // Onay ve gönderim durumları bu kişiye bağlıdır; üzerine yazma onayı atama,
    // QR üretme ve QR okuma düğmelerinde ortaktır.
    val imhaArmed = remember(info.index) { mutableStateOf(false) }
    // Cleared on each confirming press, so every later overwrite needs a fresh arming press.
    var atamaOverwriteArmed by remember(info.index) { mutableStateOf(false) }
    val gonderimde = remember(info.index) { mutableStateOf(false) }
    var atamaSurecinde by remember(info.index) { mutableStateOf(false) }
    // Stays true for this contact while the composition keeps it, so the confirmation text
    // outlives the transient onMessage text.
    var atandi by remember(info.index) { mutableStateOf(false) }
    Text("Vekillik (uzaktan imha)", style = MaterialTheme.typography.titleMedium)
    // İşlemin hangi kişi için yapıldığı açıkça gösterilir.
    val taraf = info.petname.ifEmpty { "kişi-${info.fingerprint}" }
    Text("Bu bölüm YALNIZ şu kişi için: $taraf",
        style = MaterialTheme.typography.bodySmall,
        color = MaterialTheme.colorScheme.error)
    // when is used as an expression over the enum, so a new Deputy value will not compile until it
    // gets its own branch here.
    val durum = when (info.deputy) {
        Deputy.NONE -> "Bu kişiyle vekillik ilişkin yok."
        Deputy.THEY_CAN_WIPE_ME -> "⚠ Bu kişi VEKİLİN — hesabını uzaktan imha edebilir. (QR yoluyla atadıysan: yalnız OKUTTUYSA geçerli; okutup okutmadığını buradan GÖREMEYİZ.)"
        Deputy.I_CAN_WIPE_THEM -> "Bu kişinin vekilisin — onun hesabını imha edebilirsin."
    }
    Text(durum, style = MaterialTheme.typography.bodySmall)
    if (!online) Text("Atama 1:1 kanaldan Tor üzerinden gider; şu an ağa bağlı değilsin.",
        style = MaterialTheme.typography.bodySmall,
        color = MaterialTheme.colorScheme.error)
    if (!info.sasVerified) Text("Vekil atamak, bu kişiye hesabını imha etme yetkisi vermektir. " +
        "Güvenlik numarası karşılaştırılmadan atanamaz — önce numarayı doğrula.",
        style = MaterialTheme.typography.bodySmall,
        color = MaterialTheme.colorScheme.error)
    // All four conditions must hold: for example, a verified contact while offline, or while a
    // wipe is being sent, still gets a disabled button.
    val atamaAcik = online && !gonderimde.value && !atamaSurecinde && info.sasVerified
    Button(
        // Mevcut bir vekillik varsa yeni atama onu siler: önce onay istenir.
        onClick = {
            if (info.deputy != Deputy.NONE && !atamaOverwriteArmed) {
                // The arming press only happens when a relationship already exists; with
                // Deputy.NONE the first press goes straight to assignment.
                atamaOverwriteArmed = true
                onMessage("⚠ Bu kişiyle ZATEN bir vekillik ilişkin var. Yeni atama onu SİLER. Eminsen düğmeye tekrar bas.")
            } else {
                atamaOverwriteArmed = false
                // Set before launching so the button disables at once; finally clears it on both
                // success and failure.
                atamaSurecinde = true
                onMessage("Vekil atanıyor (Tor)... birkaç saniye sürebilir, ekrandan çıkma.")
                scope.launch {
                    try {
                        // If assignDeputy throws, the chat line, the list refresh and atandi are
                        // all skipped and only the error message appears.
                        engine.assignDeputy(info.index)
                        CwSession.satirEkle(info.index, listOf(ChatLine(VEKIL_ATANDI_SATIRI, true)))
                        onContactsChanged()
                        atandi = true
                        onMessage("✓ Vekil atandı ve karşı tarafa bildirildi. " +
                            "Sohbetinde de bir satır duruyor.")
                    } catch (e: Exception) {
                        onMessage("Atanamadı: ${e.message}")
                    } finally { atamaSurecinde = false }
                }
            }
        },
        enabled = atamaAcik
    ) { Text(when {
        // In-flight takes priority over armed, so the label never asks for confirmation while an
        // assignment is running.
        atamaSurecinde -> "atanıyor…"
        atamaOverwriteArmed -> "EMİN MİSİN? Geri alınamaz sonucu var"
        else -> "Bu kişiyi vekil yap"
    }) }
    if (atandi) {
        Text("✓ Vekil atandı ve karşı tarafa bildirildi. Sohbetinde de bir satır duruyor.",
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.primary)
    }
    Text("Atama bu kişinin sohbeti üzerinden gider; sohbetinin AÇIK olması gerekir. " +
        "Aşağıdaki QR yolu yalnız henüz hiç mesajlaşmadıysanız gerekli.",
        style = MaterialTheme.typography.bodySmall)
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
        // Only one of the two buttons exists at a time: create when no QR is held, close when one
        // is shown.
        if (qr == null) {
            // Mevcut vekilliği ezebilir: vekillik varken tek basışla çalışmaz.
            OutlinedButton(onClick = {
                if (info.deputy != Deputy.NONE && !atamaOverwriteArmed) {
                    atamaOverwriteArmed = true
                    onMessage("⚠ Bu kişiyle ZATEN bir vekillik ilişkin var. Yeni atama onu SİLER ve eski QR geçersiz olur. Eminsen düğmeye tekrar bas.")
                } else {
                    atamaOverwriteArmed = false
                    scope.launch {
                        try {
                            // The seed text is handed to the parent, which holds it and passes it
                            // back as qr; QrCode below draws it.
                            val tohum = engine.createDeputyQr(info.index)
                            onQrChange(tohum)
                            // QR üretmek vekili atamış saymak değildir; liste yine de yenilenir.
                            onContactsChanged()
                            onMessage("Vekil QR'ı üretildi — yalnız yüz yüze okut.")
                        } catch (e: Exception) { onMessage("Vekil QR'ı üretilemedi: ${e.message}") }
                    }
                }
            }) { Text("Vekil QR üret") }
        } else {
            // Only drops the parent's held seed; it makes no engine call.
            OutlinedButton(onClick = { onQrChange(null) }) { Text("QR'ı kapat") }
        }
        OutlinedButton(onClick = {
            if (info.deputy != Deputy.NONE && !atamaOverwriteArmed) {
                // Same arming rule as the create button, on the shared flag, so this label also
                // turns into the confirmation text after a press on either of the other two
                // buttons.
                atamaOverwriteArmed = true
                onMessage("⚠ Bu kişiyle ZATEN bir vekillik ilişkin var. Okunacak QR onu SİLER. Eminsen düğmeye tekrar bas.")
            } else {
                atamaOverwriteArmed = false
                // The scanning itself is done by the caller; this button only decides whether to
                // hand over.
                onScanDeputy()
            }
        }) { Text(if (atamaOverwriteArmed) "EMİN MİSİN? Oku ve değiştir" else "Vekil QR'ı oku") }
    }
    Text("Yalnız YÜZ YÜZE okut. Kanaldan gelen bir QR fotoğrafını okuma: karşındakinin " +
        "gerçekten o kişi olduğunu QR doğrulamaz, yalnız buluşma doğrular.",
        style = MaterialTheme.typography.bodySmall)
    // The wipe controls exist only when this device is the deputy of the contact.
    if (info.deputy == Deputy.I_CAN_WIPE_THEM) {
        HorizontalDivider()
        if (!online) Text("Uzaktan imha için önce KENDİ cihazın ağa bağlı olmalı " +
            "(relay adresi + Tor). Şu an bağlı değilsin; komut gönderilemez.",
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.error)
        // Bu oturumda bu kişiye imha komutu bırakıldı mı.
        val birakildi = CwSession.imhaBirakildiMi(info.index)
        // birakildi is read from CwSession on each composition, so after a successful send the
        // button turns disabled with the "sent" label on the next composition.
        Button(
            // İki basış: önce onay istenir, sonra komut Tor üzerinden bırakılır.
            onClick = {
                if (!imhaArmed.value) {
                    // The first press only arms and warns; imhaArmed is cleared only by the
                    // confirming press, so the button stays armed until then.
                    imhaArmed.value = true
                    onMessage("⚠ Bu, KARŞI TARAFIN hesabını yok etme komutudur ve geri alınamaz. Eminsen düğmeye tekrar bas.")
                } else {
                    imhaArmed.value = false
                    // Set before launching, which disables both this button and the assign button
                    // until the finally block runs.
                    gonderimde.value = true
                    onMessage("imha komutu bırakılıyor (Tor)...")
                    scope.launch {
                        try {
                            engine.sendWipeToAppointer(info.index)
                            // The contact is marked only after sendWipeToAppointer returns, so a failed
                            // send leaves the button usable for a retry.
                            CwSession.imhaBirakildi(info.index)
                            // Reported to the caller through onStatus rather than into the local
                            // status line.
                            onStatus(IMHA_BIRAKILDI_SATIRI)
                        } catch (e: Exception) {
                            onMessage("İmha bırakılmadı: ${e.message}")
                        } finally { gonderimde.value = false }
                    }
                }
            },
            enabled = online && !gonderimde.value && !atamaSurecinde && !birakildi,
            colors = ButtonDefaults.buttonColors(
                containerColor = MaterialTheme.colorScheme.error)
        ) { Text(when {
            // Label priority: already sent in this session, then sending, then armed, then the
            // default.
            birakildi -> "✓ Komut bırakıldı (bu oturumda)"
            gonderimde.value -> "Gönderiliyor..."
            imhaArmed.value -> "EMİN MİSİN? Hesabını imha et"
            else -> "Bu kişinin hesabını uzaktan imha et"
        }) }
        Text("Komut BU kişinin kanalından gider — yani bu ekranda olman gerekir. Başka " +
            "bir kişinin sohbeti açıkken gönderilemez (çekirdek reddeder).",
            style = MaterialTheme.typography.bodySmall)
        Text("Dürüst sınır: bu komut karşı tarafın cihazı AĞDAYKEN ve uygulamayı " +
            "yokladığında işler. Ne zaman uygulandığını — hatta uygulanıp uygulanmadığını — " +
            "sana söyleyemeyiz; bunu söyleyen bir mekanizma, karşı tarafın çevrimiçi " +
            "olduğunu ele veren bir izleme kanalı olurdu.",
            style = MaterialTheme.typography.bodySmall)
        HorizontalDivider()
    }
    if (info.deputy != Deputy.NONE) {
        OutlinedButton(onClick = { scope.launch {
            try {
                // Runs on a single press with no arming step. On success it also drops any QR
                // being shown; the error text comes from cwMesaj() rather than e.message.
                engine.clearDeputy(info.index)
                onQrChange(null)
                onContactsChanged()
                onMessage("Vekillik kaldırıldı.")
            } catch (e: Exception) { onMessage("Vekillik kaldırılamadı: ${e.cwMesaj()}") }
        } }) { Text("Vekilliği kaldır") }
    }
    // The QR and its warning are drawn only while the parent holds a seed.
    qr?.let {
        QrCode(it)
        Text("Bu QR'ı YALNIZ yüz yüze okut. Okutulduğu andan itibaren o kişi, aranızdaki " +
            "şifreli kanaldan hesabını uzaktan imha edebilir.",
            style = MaterialTheme.typography.bodySmall)
    }
    // This note and the next one are shown for every deputy state, including Deputy.NONE.
    Text("Dürüst sınır: uzaktan imha yalnız karşı cihaz AĞA BAĞLIYKEN ve uygulamayı " +
        "yoklarken çalışır. Ele geçirilen bir cihaz ilk iş ağdan koparılır (uçak modu) " +
        "— komut tam da en gerekli anda ulaşmayabilir. Uygulandığını GÖREMEYİZ.",
        style = MaterialTheme.typography.bodySmall)
    Text("Dürüst sınır: vekil atamak yeni bir saldırı yüzeyi AÇAR — vekilin cihazı ele " +
        "geçerse hesabın imha edilebilir. Yalnız gerçekten güvendiğin birine ve yüz " +
        "yüze ata.",
        style = MaterialTheme.typography.bodySmall)
}
