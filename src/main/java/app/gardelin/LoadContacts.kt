/*
 * Reloads contacts on the IO dispatcher; if listContacts throws, the state keeps its current list
 * instead of being cleared.
 */
package app.gardelin

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import uniffi.cw_ffi.ContactInfo

internal suspend fun loadContacts(activity: MainActivity, contacts: MutableState<List<ContactInfo>>) {
    withContext(Dispatchers.IO) {
        contacts.value = runCatching { activity.engine.listContacts() }.getOrDefault(contacts.value)
    }
}
