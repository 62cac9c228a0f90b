package app.gardelin

import androidx.compose.runtime.MutableState
import app.gardelin.MainActivity.Companion.appendLog
import app.gardelin.MainActivity.Companion.setBusy
import app.gardelin.MainActivity.Companion.setGroups
import app.gardelin.MainActivity.Companion.setPendingPublish
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import uniffi.cw_ffi.GroupInfo

internal suspend fun vaultPublishRetry(
    activity: MainActivity,
    gi: UByte,
    busy: MutableState<Boolean>,
    log: NotDelegesi,
    groups: MutableState<List<GroupInfo>>,
    pendingPublish: MutableState<Boolean>,
) {
    // groupRetryPublishResult runs on the IO dispatcher; busy is cleared only after it returns, whether it
    // succeeded or failed.
    val r = withContext(Dispatchers.IO) { groupRetryPublishResult(activity, gi) }
    setBusy(busy, false)
    r.onSuccess { republished ->
        appendLog(
            log,
            if (republished) {
                "üyelik değişimi YAYIMLANDI${partialNote(activity.engine)}"
            } else {
                "bekleyen bir değişiklik kalmamış"
            },
        )
        // If reading groups throws, the current list is kept instead of being cleared.
        setGroups(groups, runCatching { activity.engine.groups() }.getOrDefault(groups.value))
    }
    r.onFailure { e -> appendLog(log, "yeniden deneme başarısız: ${e.cwMesaj()}") }
    // The pending flag is refreshed after either outcome; a failed query reads as nothing
    // pending.
    setPendingPublish(pendingPublish, runCatching { activity.engine.groupHasPendingPublish(gi) }.getOrDefault(false))
}
