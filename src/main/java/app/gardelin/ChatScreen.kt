package app.gardelin

import android.Manifest
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import app.gardelin.MainActivity.Companion.navigate
import app.gardelin.MainActivity.Companion.setSas
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import uniffi.cw_ffi.ContactInfo
import uniffi.cw_ffi.maxMediaBytes
import uniffi.cw_ffi.mimeAudio
import uniffi.cw_ffi.mimeJpeg

/** Açık sohbetin yoklama tabanı (sn); asıl aralığı motor seçer. */
private const val SOHBET_YOKLAMA_SN = 10u

/**
 * Birebir sohbet: gösterilen satırlar, bekleyenleri gösterme düğmesi, metin/fotoğraf/ses
 * gönderme, yoklama (şimdi ve motorun aralığıyla), güvenlik numarası sorusu ve kişi ayarlarına yol.
 */
@Composable
fun ChatScreen(
    activity: MainActivity,
    contact: ContactInfo,
    contacts: MutableState<List<ContactInfo>>,
    sas: MutableState<String>,
    ag: Boolean,
    gez: Gezinme,
    notlar: NotDelegesi,
) {
    val engine = activity.engine
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    // State keyed by contact.index is recreated on a contact switch, so lines, draft, pending
    // media and log never carry over. playingClip, polling, mesgul and kayit are not keyed.
    val lines = remember(contact.index) { mutableStateOf(CwSession.shownLines(contact.index)) }
    val unread = remember(contact.index) { mutableIntStateOf(CwSession.unreadCount(contact.index)) }
    // A fresh signal flow per contact, shared by the poll and the collector below.
    val teslimSinyali = remember(contact.index) { MutableStateFlow(0) }
    val playingClip = remember { mutableStateOf<ByteArray?>(null) }
    val log = remember(contact.index) { mutableStateOf("") }
    val polling = remember { mutableStateOf(false) }
    val mesgul = remember { mutableStateOf(false) }
    val kanal = remember(contact.index) { mutableStateOf(false) }
    val taslak = remember(contact.index) { mutableStateOf("") }
    val bekleyen = remember(contact.index) { mutableStateOf<BekleyenMedya?>(null) }
    val kayit = remember { mutableStateOf(false) }
    // Checked once per composition entry. A failing engine call counts as no default relay.
    val varsayilanRelay = remember { runCatching { engine.hasDefaultRelay() }.getOrDefault(false) }
    // Recomputed on each recomposition from network, channel and busy state.
    val gonderimAcik = sohbetGonderimAcik(ag, kanal.value, mesgul.value)
    // Locks before navigating. If peekNotice gives null, the fixed wipe text is shown instead.
    val onWiped = {
        CwSession.lockSession()
        navigate(gez, Screen.Contacts, CwSession.peekNotice() ?: "VEKİL HESABI İMHA ETTİ — kasa yok edildi (kılıf verisi bilerek kalır)")
    }
    // satirEkle returns the whole list, which replaces the shown lines.
    val ekle = { satir: ChatLine -> lines.value = CwSession.satirEkle(contact.index, listOf(satir)) }

    DisposableEffect(contact.index) { PlaybackDisposable(playingClip) }
    LaunchedEffect(contact.index) { teslimSinyali.collect(ChatScreenFlowCollector(contact, lines, unread)) }
    // Restarts when the contact or network flag changes. A failing openContact is ignored and
    // polling still runs.
    LaunchedEffect(contact.index, ag) {
        withContext(Dispatchers.IO) { runCatching { engine.openContact(contact.index) } }
        while (true) {
            // The channel state is refreshed every round, even when the poll itself is skipped.
            kanal.value = withContext(Dispatchers.IO) { runCatching { engine.hasChannel() }.getOrDefault(false) }
            if (sohbetYoklamaAcik(ag, mesgul.value)) {
                chatScreenPoll(engine, contact, onWiped, polling, teslimSinyali, lines, unread, log)
            }
            // The engine picks the wait from the 10 s base. A returned 10 means 10,000 ms.
            delay(engine.nextPollDelaySecs(SOHBET_YOKLAMA_SN).toLong() * 1000L)
        }
    }

    fun metinGonder() {
        val metin = taslak.value
        // Checked again here because the keyboard's send action bypasses the button's enabled
        // flag.
        if (metin.isBlank() || !gonderimAcik) return
        // Busy disables sending and the pickers until the send finishes.
        mesgul.value = true
        scope.launch {
            val hata = withContext(Dispatchers.IO) { sendText(engine, metin) }.exceptionOrNull()
            mesgul.value = false
            // The draft is cleared only on success, so a failed text can be resent. The line is
            // added either way, with a warning status on failure.
            if (hata == null) taslak.value = ""
            ekle(ChatLine(metin, true, durum = hata?.let { "⚠ GİTMEDİ: ${it.cwMesaj()}" } ?: "✓"))
        }
    }

    fun medyaGonder(m: BekleyenMedya) {
        mesgul.value = true
        scope.launch {
            val hata = withContext(Dispatchers.IO) {
                sendBekleyen(engine, if (m.sesMi) mimeAudio() else mimeJpeg(), m)
            }.exceptionOrNull()
            mesgul.value = false
            // Pending media is kept on failure so it can be sent again.
            if (hata == null) bekleyen.value = null
            log.value = hata?.let { "medya gitmedi: ${it.cwMesaj()}" } ?: ""
            ekle(ChatLine(
                (if (m.sesMi) "[ses kaydı]" else "[fotoğraf]") + m.not, true,
                image = m.bytes.takeUnless { m.sesMi }, audio = m.bytes.takeIf { m.sesMi },
                durum = hata?.let { "⚠ GİTMEDİ: ${it.cwMesaj()}" } ?: "✓",
            ))
        }
    }

    // GetContent gives null when the user cancels, and then nothing happens.
    val fotoSec = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) {
            mesgul.value = true
            scope.launch { loadPickedPhoto(ctx, uri, mesgul, log, bekleyen) }
        }
    }
    val sesSec = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) {
            mesgul.value = true
            scope.launch {
                loadPickedAudio(ctx, uri, mesgul, log) { ok, not ->
                    bekleyen.value = BekleyenMedya(true, ok.bytes, not)
                    // Integer division: 1,500 bytes shows as 1 KB.
                    log.value = "ses hazır (${ok.bytes.size / 1024} KB) — gönder ya da sil"
                }
            }
        }
    }
    val izinIste = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { verildi ->
        log.value = if (verildi) "mikrofon izni verildi — kaydetmek için düğmeyi basılı tut" else "mikrofon izni verilmedi"
    }

    // Bas-konuş: basınca kayıt başlar, bırakınca biter ve bekleyen medya olur.
    suspend fun kayitBitir() {
        // The recording flag is cleared before stopping, so the indicator disappears while the
        // stop runs.
        kayit.value = false
        when (val r = withContext(Dispatchers.IO) { VoiceRecorder.stop() }) {
            is AudioResult.Failed -> log.value = r.reason
            is AudioResult.Ok -> {
                val kesildi = if (VoiceRecorder.wasTruncated()) " — ⚠ kayıt sınırda kesildi" else ""
                bekleyen.value = BekleyenMedya(true, r.bytes, kesildi)
                log.value = "kayıt hazır (${r.bytes.size / 1024} KB) — gönder ya da sil"
            }
        }
    }
    // Keyed by contact.index, so gesture detection restarts on a contact switch.
    val kayitTusu = Modifier.pointerInput(contact.index) {
        detectTapGestures(onPress = {
            if (!VoiceRecorder.hasPermission(ctx)) {
                // Without permission the press only asks for it, so the user must press again
                // after granting.
                izinIste.launch(Manifest.permission.RECORD_AUDIO)
                return@detectTapGestures
            }
            val hata = VoiceRecorder.start(ctx, maxMediaBytes().toInt())
            if (hata != null) {
                log.value = hata
                return@detectTapGestures
            }
            kayit.value = true
            if (tryAwaitRelease()) kayitBitir() else { VoiceRecorder.cancel(); kayit.value = false }
        })
    }

    // The safety number is cleared and navigation happens whether or not closing succeeded.
    val cik: () -> Unit = {
        scope.launch {
            val r = withContext(Dispatchers.IO) { SohbettenCikCoroutine(activity).run(this) }
            setSas(sas, "")
            navigate(gez, Screen.Contacts, r.exceptionOrNull()?.let { "sohbet kapatılamadı: ${it.cwMesaj()}" } ?: "")
        }
    }
    SohbetGeriTusu(
        SohbetKipi(bekleyen.value != null) { bekleyen.value = null; log.value = "" },
        SohbetKipi(kayit.value) { VoiceRecorder.cancel(); kayit.value = false },
        ekrandanCik = cik,
    )

    Column(Modifier.fillMaxSize().background(chatBg)) {
        Row(
            Modifier.fillMaxWidth().background(topBarBg).padding(horizontal = 4.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            TextButton(cik, contentPadding = PaddingValues(horizontal = 10.dp)) { Text("← Geri") }
            Column(Modifier.weight(1f)) {
                // An empty petname falls back to a label built from the fingerprint.
                Text(contact.petname.ifEmpty { "kişi-${contact.fingerprint}" },
                    style = MaterialTheme.typography.titleMedium, color = bubbleText, maxLines = 1)
                Text((if (contact.sasVerified) "✓ doğrulandı" else "⚠ güvenlik numarası doğrulanmadı") +
                    if (kanal.value) "" else " · kanal bekleniyor (karşı taraf onaylamadı)",
                    style = MaterialTheme.typography.bodySmall, color = bubbleMuted, maxLines = 1)
            }
            TextButton({ navigate(gez, Screen.ContactSettings(contact.index), "") }) { Text("⋮", color = bubbleText) }
        }
        agUyarisi(ag, varsayilanRelay)?.let {
            Text(it, Modifier.padding(horizontal = 12.dp), color = MaterialTheme.colorScheme.error,
                style = MaterialTheme.typography.bodySmall)
        }
        // The comparison prompt shows only while a safety number is set and the contact is
        // unverified.
        if (sas.value.isNotEmpty() && !contact.sasVerified) {
            Column(Modifier.fillMaxWidth().padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Text("GÜVENLİK NUMARASI: ${sas.value}", color = bubbleText, style = MaterialTheme.typography.titleSmall)
                Text("Karşı tarafı ARA ve numarayı SESLİ karşılaştır. Birebir aynı DEĞİLSE konuştuğun kişi O DEĞİL.",
                    color = bubbleMuted, style = MaterialTheme.typography.bodySmall)
                OutlinedButton({ scope.launch { vaultVerifySas(activity, contact, contacts, sas, notlar) } }) {
                    Text("Aynı — karşılaştırdım")
                }
            }
        }
        val liste = rememberLazyListState()
        // Scrolls to the last line on every change. An empty list is skipped, since index -1 is
        // invalid.
        LaunchedEffect(lines.value) { if (!lines.value.bosMu()) liste.scrollToItem(lines.value.boyut - 1) }
        LazyColumn(Modifier.weight(1f).fillMaxWidth(), liste) {
            items(lines.value.boyut) { ChatScreenItemContent(it, playingClip, lines, log) }
            // The show-unread button sits after the last shown line.
            if (unread.intValue > 0) item { ChatScreenItemButton(lines, contact, unread) }
        }
        sohbetDurumSatirlari(gez.not, log.value, null).forEach {
            Text(it, Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 2.dp),
                style = MaterialTheme.typography.bodySmall, color = bubbleMuted)
        }
        bekleyen.value?.let { m ->
            Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                Text((if (m.sesMi) "🎵 ses" else "📷 fotoğraf") + " bekliyor (${m.bytes.size / 1024} KB)",
                    Modifier.weight(1f), color = bubbleText)
                Button({ medyaGonder(m) }, enabled = gonderimAcik) { Text("Medyayı gönder") }
                TextButton({ bekleyen.value = null; log.value = "" }) { Text("Sil") }
            }
        }
        if (kayit.value) {
            Text("● kaydediliyor — bırakınca biter (en fazla ${VoiceRecorder.maxSeconds(maxMediaBytes().toInt())} sn)",
                Modifier.padding(horizontal = 12.dp), color = MaterialTheme.colorScheme.error)
        }
        Row(Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()), verticalAlignment = Alignment.CenterVertically) {
            // Disabled while a poll is running, so manual polls never overlap.
            TextButton(
                ChatScreenPollAction(scope, engine, contact, onWiped, polling, teslimSinyali, lines, unread, log),
                enabled = sohbetYoklamaAcik(ag, mesgul.value) && !polling.value,
            ) { Text(if (polling.value) "yoklanıyor…" else "Yokla") }
            // The pickers are disabled while busy; sending picked media also needs gonderimAcik.
            TextButton({ fotoSec.launch("image/*") }, enabled = !mesgul.value) { Text("📷 Fotoğraf") }
            TextButton({ sesSec.launch("audio/*") }, enabled = !mesgul.value) { Text("🎵 Ses") }
            Text("🎙 Bas-konuş", kayitTusu.padding(8.dp), color = bubbleText)
        }
        Row(Modifier.fillMaxWidth().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
            OutlinedTextField(
                taslak.value, { taslak.value = it }, Modifier.weight(1f),
                label = { Text("mesaj") },
                colors = OutlinedTextFieldDefaults.colors(focusedTextColor = bubbleText, unfocusedTextColor = bubbleText),
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Send),
                keyboardActions = KeyboardActions(onSend = { metinGonder() }),
            )
            // Disabled for a blank draft; metinGonder checks this again for the keyboard path.
            Button({ metinGonder() }, enabled = gonderimAcik && taslak.value.isNotBlank()) { Text("Gönder") }
        }
    }
}
