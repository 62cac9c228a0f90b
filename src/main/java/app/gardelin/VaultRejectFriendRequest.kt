package app.gardelin

import androidx.compose.runtime.MutableState
import app.gardelin.MainActivity.Companion.appendLog
import app.gardelin.MainActivity.Companion.setBusy
import app.gardelin.MainActivity.Companion.setFriendReqs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import uniffi.cw_ffi.GroupFriendReq

/** [gi] grubunda [m] üyesinin arkadaş isteğini reddeder; bekleyen istekler yeniden okunur. */
suspend fun vaultRejectFriendRequest(
    activity: MainActivity,
    gi: UByte,
    m: UByte,
    busyState: MutableState<Boolean>,
    log: NotDelegesi,
    friendReqsState: MutableState<List<GroupFriendReq>>,
) {
    // The reject runs on the IO dispatcher and its outcome is kept in r, so the busy flag is
    // cleared whether it worked or not.
    val r = withContext(Dispatchers.IO) { runCatching { activity.engine.groupFriendReject(gi, m) } }
    setBusy(busyState, false)
    r.onSuccess { appendLog(log, "arkadaş isteği reddedildi.") }.onFailure { appendLog(log, "reddet: " + it.cwMesaj()) }
    // If re-reading the requests fails, the list on screen is kept as it was instead of being
    // emptied.
    val fr = runCatching { activity.engine.groupFriendRequests() }
    setFriendReqs(friendReqsState, fr.getOrDefault(friendReqsState.value))
}
