/*
 * Asks the engine, on the IO dispatcher, to mark a contact's SAS as verified; on success it
 * refreshes the contacts, clears the shown SAS and logs it, while a failure is only logged and
 * leaves all state as it was.
 */
package app.gardelin

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import uniffi.cw_ffi.ContactInfo

// "Doğrula" düğmesi: kişinin güvenlik numarasını doğrulanmış olarak işaretle.
// Başarılıysa kişi listesi yeniden okunur ve ekrandaki SAS temizlenir.
internal suspend fun vaultVerifySas(
    activity: MainActivity,
    chat: ContactInfo,
    contactsState: MutableState<List<ContactInfo>>,
    sasState: MutableState<String>,
    logState: NotDelegesi,
) {
    val marked = withContext(Dispatchers.IO) {
        runCatching { activity.engine.markSasVerified(chat.index) }
    }
    marked.onSuccess {
        // If re-reading the list fails, the current list is kept, so a successful mark never
        // empties the contacts on screen.
        val fresh = runCatching { activity.engine.listContacts() }
            .getOrDefault(MainActivity.contactsOf(contactsState))
        MainActivity.setContacts(contactsState, fresh)
        MainActivity.setSas(sasState, "")
        MainActivity.appendLog(
            logState,
            "✓ Güvenlik numarası doğrulandı — bu soru bir daha sorulmayacak.",
        )
    }.onFailure { e ->
        MainActivity.appendLog(logState, "doğrulama kaydedilemedi: ${e.cwMesaj()}")
    }
}
