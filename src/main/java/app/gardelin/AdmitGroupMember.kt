/*
 * Admits a requester into group gi on the IO dispatcher, then updates Compose state back on the
 * caller's context. Either outcome clears busy, logs and re-reads groups and join requests, while
 * failure also re-reads friend requests. A re-read that throws keeps its old list.
 */
package app.gardelin

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import uniffi.cw_ffi.GroupFriendReq
import uniffi.cw_ffi.GroupInfo

internal suspend fun admitGroupMember(
    activity: MainActivity,
    gi: UByte,
    c: UInt,
    busy: MutableState<Boolean>,
    log: NotDelegesi,
    groups: MutableState<List<GroupInfo>>,
    joinReqs: MutableState<List<UInt>>,
    friendReqs: MutableState<List<GroupFriendReq>>,
    pendingPublish: MutableState<Boolean>,
) {
    withContext(Dispatchers.IO) {
        // c is narrowed with toUByte, keeping only its low 8 bits, so 300 becomes 44.
        runCatching { activity.engine.groupAdmit(gi, c.toUByte(), nowUnix()) }
    }.fold(
        onSuccess = {
            busy.value = false
            log("üye gruba alındı ve zincir kökü gönderildi${partialNote(activity.engine)}")
            groups.value = try { activity.engine.groups() } catch (_: Throwable) { groups.value }
            joinReqs.value = try { activity.engine.groupJoinReqs() } catch (_: Throwable) { joinReqs.value }
        },
        onFailure = {
            busy.value = false
            log("üye alma: ${it.cwMesaj()}")
            // Listeler yeniden okunur; okunamayan liste eski haliyle kalır.
            groups.value = try { activity.engine.groups() } catch (_: Throwable) { groups.value }
            joinReqs.value = try { activity.engine.groupJoinReqs() } catch (_: Throwable) { joinReqs.value }
            friendReqs.value = try { activity.engine.groupFriendRequests() } catch (_: Throwable) { friendReqs.value }
        },
    )
    // Runs after either branch and outside withContext, so this query uses the caller's
    // dispatcher; a throw yields false.
    pendingPublish.value = runCatching { activity.engine.groupHasPendingPublish(gi) }.getOrDefault(false)
}
