/*
 * Asks the engine to accept an invite link on the IO dispatcher, then reports the outcome through
 * the activity's shared state setters. A paired result shows the safety number, reloads contacts,
 * clears the invite field and opens the new contact's chat. An unpaired result only logs that the
 * invite is not published yet.
 */
package app.gardelin

import androidx.compose.runtime.MutableState
import app.gardelin.MainActivity.Companion.navigate
import app.gardelin.MainActivity.Companion.setBusy
import app.gardelin.MainActivity.Companion.setContacts
import app.gardelin.MainActivity.Companion.setInviteLink
import app.gardelin.MainActivity.Companion.setSas
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import uniffi.cw_ffi.ContactInfo

suspend fun acceptInviteAndReport(
    activity: MainActivity,
    link: String,
    busy: MutableState<Boolean>,
    sas: MutableState<String>,
    contacts: MutableState<List<ContactInfo>>,
    inviteLink: MutableState<String>,
    gez: Gezinme,
    log: (String) -> Unit,
) {
    // runCatching turns any engine exception into a failed Result, so busy is still cleared below
    // on both success and failure.
    val sonuc = withContext(Dispatchers.IO) {
        runCatching { activity.engine.acceptInvite(link) }
    }
    setBusy(busy, false)
    sonuc.onSuccess { prog ->
        if (prog.paired) {
            setSas(sas, prog.safetyNumber)
            setContacts(contacts, activity.engine.listContacts())
            setInviteLink(inviteLink, "")
            navigate(
                gez,
                Screen.Chat(prog.contactIndex),
                "EŞLEŞTİ ✓ — güvenlik numarasını SESLİ karşılaştır",
            )
        } else {
            log("davet henüz yayımlanmamış — biraz sonra tekrar dene")
        }
    }.onFailure { log("hata: " + it.cwMesaj()) }
}
