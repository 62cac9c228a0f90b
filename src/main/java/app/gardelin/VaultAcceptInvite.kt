/*
 * Redeems invite text through the engine on an IO thread, then clears the busy flag. A paired
 * result stores the safety number, reloads contacts and opens that contact's chat. An unpaired
 * result logs a retry hint, and a failure logs the error.
 */
package app.gardelin

import androidx.compose.runtime.MutableState
import app.gardelin.MainActivity.Companion.appendLog
import app.gardelin.MainActivity.Companion.setBusy
import app.gardelin.MainActivity.Companion.setContacts
import app.gardelin.MainActivity.Companion.setSas
import app.gardelin.MainActivity.Companion.navigate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import uniffi.cw_ffi.ContactInfo

suspend fun vaultAcceptInvite(
    activity: MainActivity,
    text: String,
    busyState: MutableState<Boolean>,
    safetyState: MutableState<String>,
    contactsState: MutableState<List<ContactInfo>>,
    gez: Gezinme,
    log: NotDelegesi,
) {
    val r = withContext(Dispatchers.IO) {
        runCatching {
            activity.engine.acceptInvite(text)
        }
    }
    setBusy(busyState, false)
    r.onSuccess { p ->
        if (p.paired) {
            setSas(safetyState, p.safetyNumber)
            // This reload is outside runCatching, so an exception here propagates to the caller.
            setContacts(contactsState, activity.engine.listContacts())
            navigate(gez, Screen.Chat(p.contactIndex), "EŞLEŞTİ ✓ — güvenlik numarasını SESLİ karşılaştır")
        } else {
            appendLog(log, "davet henüz yayınlanmamış — biraz sonra tekrar dene")
        }
    }.onFailure { appendLog(log, "hata: " + it.cwMesaj()) }
}
