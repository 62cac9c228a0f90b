package app.gardelin

import androidx.compose.runtime.MutableState
import app.gardelin.MainActivity.Companion.appendLog
import app.gardelin.MainActivity.Companion.setVaultBusy
import app.gardelin.MainActivity.Companion.setVaultContacts
import app.gardelin.MainActivity.Companion.setVaultFriendReqs
import app.gardelin.MainActivity.Companion.setVaultGroups
import app.gardelin.MainActivity.Companion.vaultContacts
import app.gardelin.MainActivity.Companion.vaultFriendReqs
import app.gardelin.MainActivity.Companion.vaultGroups
import app.gardelin.MainActivity.Companion.vaultLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import uniffi.cw_ffi.ContactInfo
import uniffi.cw_ffi.GroupFriendReq
import uniffi.cw_ffi.GroupInfo

suspend fun vaultAcceptFriendRequest(
    activity: MainActivity,
    gi: UByte,
    m: UByte,
    busyState: MutableState<Boolean>,
    log: NotDelegesi,
    contactsState: MutableState<List<ContactInfo>>,
    groupsState: MutableState<List<GroupInfo>>,
    friendReqsState: MutableState<List<GroupFriendReq>>,
) {
    val r = withContext(Dispatchers.IO) {
        runCatching {
            activity.engine.groupFriendAccept(gi, m, nowUnix())
        }
    }
    setVaultBusy(busyState, false)
    r.onSuccess {
        vaultLog(log, "✓ kişi eklendi — Kişiler listende.")
        // a failed refresh keeps the current list
        val cr = runCatching { activity.engine.listContacts() }
        // If listing fails, the current contacts list is written back unchanged.
        setVaultContacts(contactsState, cr.getOrDefault(vaultContacts(contactsState)))
        val gr = runCatching { activity.engine.groups() }
        setVaultGroups(groupsState, gr.getOrDefault(vaultGroups(groupsState)))
    }.onFailure { appendLog(log, "kabul: " + it.cwMesaj()) }
    // Pending requests refresh even when acceptance failed, and a failed fetch keeps the current
    // list.
    val fr = runCatching { activity.engine.groupFriendRequests() }
    setVaultFriendReqs(friendReqsState, fr.getOrDefault(vaultFriendReqs(friendReqsState)))
}
