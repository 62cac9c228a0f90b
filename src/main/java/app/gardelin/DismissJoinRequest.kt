package app.gardelin

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Yöneticinin [c] kişisinin katılım isteğini reddetmesi; istek listesi yeniden okunur. */
internal suspend fun dismissJoinRequest(
    activity: MainActivity,
    c: UInt,
    busy: MutableState<Boolean>,
    log: NotDelegesi,
    joinReqs: MutableState<List<UInt>>,
) {
    // toUByte keeps only the low 8 bits, so 300u becomes 44.
    val r = withContext(Dispatchers.IO) { runCatching { activity.engine.groupJoinReqDismiss(c.toUByte()) } }
    // busy is cleared before logging, on both success and failure.
    busy.value = false
    r.onSuccess { log("katılım isteği reddedildi") }.onFailure { log("katılım isteği: ${it.cwMesaj()}") }
    // Okunamayan liste eski haliyle kalır.
    joinReqs.value = runCatching { activity.engine.groupJoinReqs() }.getOrDefault(joinReqs.value)
}
