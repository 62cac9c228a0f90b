package app.gardelin

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import uniffi.cw_ffi.GroupInfo

/**
 * Grup sohbeti: üst çubukta geri, başlık, üyeler ve sayfa düğmeleri ("Üyeler", "Ayarlar");
 * yöneticide davet linki ve dağıtma, üyede ayrılma; satırlar; altta metin, fotoğraf ve ses.
 * [enabled] ağın, [ok] grubun sırrının, [muted] bu cihazın henüz üye listesinde olmadığının
 * bilgisidir; gönderim üçüne ve [sending]'e bakar.
 */
@Composable
fun GroupScreen(
    info: GroupInfo?, name: String, lines: SatirListesi, members: List<String>,
    sending: Boolean, draft: String, ok: Boolean, muted: Boolean,
    onSend: (String) -> Unit,
    onSendPhoto: (ByteArray) -> Unit,
    onSendAudio: (ByteArray, String) -> Unit,
    onBack: () -> Unit,
    enabled: Boolean,
    onCreateLink: () -> Unit,
    onRevokeLink: () -> Unit,
    onLeave: () -> Unit,
    onDelete: () -> Unit,
    onPage: (GrupSayfasi) -> Unit,
    durum: String,
) {
    EkranGeriTusu { onBack() }
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    val playing = remember { mutableStateOf<ByteArray?>(null) }
    val playError = remember { mutableStateOf<String?>(null) }
    val mediaNote = remember { mutableStateOf<String?>(null) }
    DisposableEffect(Unit) { PlayingClipDisposer(playing) }
    // Seeded from draft only on first composition; later draft changes do not reset typed text.
    var metin by remember { mutableStateOf(draft) }
    // A null info gives a null adminContact, so ben is false.
    val ben = info?.adminContact == UByte.MAX_VALUE
    // The group secret and membership are merged into one flag for the send gate.
    val acik = sohbetGonderimAcik(enabled, ok && !muted, sending)
    // Blank text is ignored; the trimmed text is sent and the field is cleared only after sending.
    val gonder = { if (acik && metin.isNotBlank()) { onSend(metin.trim()); metin = "" } }
    // A cancelled pick returns null and sends nothing.
    val foto = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri?.let { scope.launch { pickPhotoResult(onSendPhoto, ctx, it) } }
    }
    val ses = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri?.let { scope.launch { pickAudioResult(onSendAudio, ctx, it, mediaNote) } }
    }
    val liste = rememberLazyListState()
    // Yeni satır gelince en alta kaydırılır.
    LaunchedEffect(lines) { if (lines.boyut > 0) liste.scrollToItem(lines.boyut - 1) }
    Column(Modifier.fillMaxSize().background(chatBg)) {
        Row(
            Modifier.fillMaxWidth().background(topBarBg).padding(horizontal = 4.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            TextButton(onBack) { Text("← Geri") }
            Column(Modifier.weight(1f)) {
                Text(name, style = MaterialTheme.typography.titleMedium, color = bubbleText, maxLines = 1)
                Text(members.joinToString(", "), style = MaterialTheme.typography.bodySmall, color = bubbleMuted, maxLines = 1)
            }
            // Page buttons are disabled while info is null.
            TextButton({ onPage(GrupSayfasi.UYELER) }, enabled = info != null) { Text("Üyeler") }
            TextButton({ onPage(GrupSayfasi.AYARLAR) }, enabled = info != null) { Text("Ayarlar") }
        }
        if (info == null) {
            Text("Bu grup artık bu cihazda yok.", Modifier.padding(14.dp), color = bubbleMuted)
        } else {
            // İki dokunuşlu onay: ilk dokunuş sorar, ikincisi ayrılır ya da dağıtır.
            var cikOnay by remember(info.index) { mutableStateOf(false) }
            Column(Modifier.fillMaxWidth().padding(horizontal = 8.dp)) {
                if (ben) Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    // Link buttons appear only when ben is true, and are disabled while sending.
                    OutlinedButton(onCreateLink, enabled = !sending) { Text("Davet linki") }
                    OutlinedButton(onRevokeLink, enabled = !sending) { Text("Daveti iptal et") }
                }
                // The first tap only arms; the second deletes the group when ben is true and
                // leaves it otherwise.
                OutlinedButton({ if (!cikOnay) cikOnay = true else if (ben) onDelete() else onLeave() }, enabled = !sending) {
                    Text(if (cikOnay) (if (ben) "Emin misin? Dağıt" else "Emin misin? Ayrıl") else (if (ben) "Grubu dağıt" else "Gruptan ayrıl"))
                }
            }
        }
        LazyColumn(Modifier.weight(1f).fillMaxWidth(), state = liste) {
            items(lines.boyut, itemContent = groupChatItem(lines, playing, playError, mediaNote))
        }
        // A missing secret is checked before muted, so at most one reason shows; a null info
        // already shows its own text.
        val neden = when {
            info == null -> null
            !ok -> "⚠ grubun sırrı elde değil — Ayarlar'dan eşitle"
            muted -> "bu cihaz henüz üye listesinde değil — eşitlenince yazabilirsin"
            else -> null
        }
        (sohbetDurumSatirlari(durum, mediaNote.value, playError.value) + listOfNotNull(neden)).forEach {
            Text(it, Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 2.dp),
                style = MaterialTheme.typography.bodySmall, color = bubbleMuted)
        }
        Row(Modifier.fillMaxWidth().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
            OutlinedTextField(metin, { metin = it }, Modifier.weight(1f), label = { Text("Mesaj") },
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Send),
                keyboardActions = KeyboardActions(onSend = { gonder() }))
            // Same condition as gonder, so the button and the keyboard Send action agree.
            Button(gonder, enabled = acik && metin.isNotBlank()) { Text("Gönder") }
        }
        Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            // Photo and audio need only the send gate, not typed text.
            OutlinedButton({ foto.launch("image/*") }, enabled = acik) { Text("Fotoğraf") }
            OutlinedButton({ ses.launch("audio/*") }, enabled = acik) { Text("Ses dosyası") }
        }
    }
}
