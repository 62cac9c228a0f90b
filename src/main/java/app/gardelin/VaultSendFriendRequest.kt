/*
 * Sends a friend request through the engine on an IO thread, passing gi, m and the current Unix
 * time. It then clears the busy flag and logs either the confirmation or the engine's error text.
 */
package app.gardelin

import androidx.compose.runtime.MutableState
import app.gardelin.MainActivity.Companion.appendLog
import app.gardelin.MainActivity.Companion.setBusy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun vaultSendFriendRequest(
    activity: MainActivity,
    gi: UByte,
    m: UByte,
    busyState: MutableState<Boolean>,
    log: NotDelegesi,
) {
    val r = withContext(Dispatchers.IO) {
        runCatching {
            activity.engine.groupFriendRequest(gi, m, nowUnix())
        }
    }
    // Cleared before checking the result, so both outcomes release it.
    setBusy(busyState, false)
    r.onSuccess {
        appendLog(log, "arkadaş isteği gönderildi — karşı taraf kabul edince kişilerinde görünür.")
    }.onFailure { appendLog(log, "arkadaş isteği: " + it.cwMesaj()) }
}
