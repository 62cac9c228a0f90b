/*
 * Accepts a pending friend request through the engine on an IO thread, clears the busy flag, and
 * logs the outcome. On success it reloads contacts and groups. Whatever the outcome, it then
 * reloads pending friend requests. Each reload that throws leaves its state holding the current
 * list.
 */
package app.gardelin

import androidx.compose.runtime.MutableState
import app.gardelin.MainActivity.Companion.appendLog
import app.gardelin.MainActivity.Companion.setBusy
import app.gardelin.MainActivity.Companion.setContacts
import app.gardelin.MainActivity.Companion.setFriendReqs
import app.gardelin.MainActivity.Companion.setGroups
import app.gardelin.MainActivity.Companion.contactsOf
import app.gardelin.MainActivity.Companion.friendReqsOf
import app.gardelin.MainActivity.Companion.groupsOf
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
    // runCatching wraps the engine call's exception in the Result, so a failed accept reaches
    // onFailure instead of the caller.
    val r = withContext(Dispatchers.IO) {
        runCatching {
            activity.engine.groupFriendAccept(gi, m, nowUnix())
        }
    }
    // The busy flag is cleared before the result is inspected, so it is released on both outcomes.
    setBusy(busyState, false)
    r.onSuccess {
        appendLog(log, "✓ kişi eklendi — Kişiler listende.")
        // a failed refresh keeps the current list
        val cr = runCatching { activity.engine.listContacts() }
        setContacts(contactsState, cr.getOrDefault(contactsOf(contactsState)))
        val gr = runCatching { activity.engine.groups() }
        setGroups(groupsState, gr.getOrDefault(groupsOf(groupsState)))
    }.onFailure { appendLog(log, "kabul: " + it.cwMesaj()) }
    // This runs after either branch, so the request list is refreshed even when accepting failed.
    val fr = runCatching { activity.engine.groupFriendRequests() }
    setFriendReqs(friendReqsState, fr.getOrDefault(friendReqsOf(friendReqsState)))
}
