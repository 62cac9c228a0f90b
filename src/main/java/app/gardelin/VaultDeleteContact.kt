package app.gardelin

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import uniffi.cw_ffi.ContactInfo

/**
 * Deletes a contact, drops its entry from the unread counts, then opens the contact list, or on
 * failure returns to that contact's chat.
 */
internal suspend fun vaultDeleteContact(
    contact: ContactInfo,
    activity: MainActivity,
    delWithNotice: Boolean,
    unreadCountsState: MutableState<Map<UInt, Int>>,
    contactsState: MutableState<List<ContactInfo>>,
    nav: Gezinme,
) {
    // The engine call runs inside kisiSilVeUnut on the IO dispatcher; its result arrives as a
    // Result.
    val silme = withContext(Dispatchers.IO) {
        CwSession.kisiSilVeUnut(contact.index) {
            activity.engine.deleteContact(contact.index, delWithNotice)
        }
    }
    // silinen is the deleted contact's index; the Map minus that key drops only its unread entry.
    silme.onSuccess { silinen ->
        MainActivity.setUnread(unreadCountsState, MainActivity.unreadOf(unreadCountsState) - silinen)
        // A failed re-read shows an empty list rather than failing the deletion.
        val kisiler = runCatching { activity.engine.listContacts() }.getOrDefault(emptyList())
        MainActivity.setContacts(contactsState, kisiler)
        val msg = if (delWithNotice) "kişi silindi (haber verildi)" else "kişi sessizce silindi"
        MainActivity.navigate(nav, Screen.Contacts, msg + if (delWithNotice) partialNote(activity.engine) else "")
    }.onFailure { e ->
        MainActivity.navigate(nav, Screen.Chat(contact.index), "kişi silinemedi: ${e.cwMesaj()}")
    }
}
