package app.gardelin

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.MutableStateFlow
import uniffi.cw_ffi.ContactInfo
import uniffi.cw_ffi.Engine

/**
 * Tek yoklama: `pollOnce` çalışır; silinmede `onWiped` çağrılır, çekim yarıda
 * kilitlenmediyse mesajlar gösterilir ve not günlüğe yazılır.
 */
internal suspend fun chatScreenPoll(
    engine: Engine,
    contact: ContactInfo,
    onWiped: () -> Unit,
    polling: MutableState<Boolean>,
    teslimSinyali: MutableStateFlow<Int>,
    lines: MutableState<SatirListesi>,
    unread: MutableIntState,
    log: MutableState<String>,
) {
    // Polling is set true before the call and false after it, so the UI shows the poll in progress
    // for its whole duration.
    setPolling(polling, true)
    // Increments made by the callback stay even when the result turns out to be a wipe or a
    // mid-poll lock.
    val sonuc = pollOnce(engine, contact.index) {
        // teslim sinyali: sayaç bir artar
        teslimSinyali.value += 1
    }
    setPolling(polling, false)
    when {
        // A wipe takes precedence over a mid-poll lock; neither path pumps lines or writes the
        // log.
        sonuc.wiped -> onWiped()

        // çekim yarıda kilitlendi: `pump` çalıştırılmaz.
        sonuc.lockedMidPoll -> {}

        else -> {
            // Lines are pumped before the log is set, so the note appears with the new messages
            // already shown.
            pump(contact, lines, unread)
            // A null note still overwrites the log, so a note from an earlier poll never lingers.
            setLog(log, sonuc.note() ?: "yeni mesaj yok")
        }
    }
}
