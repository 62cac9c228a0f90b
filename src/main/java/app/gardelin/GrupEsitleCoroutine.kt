/*
 * Runs a sync of group gi on the IO dispatcher through GrupEsitleRunner, then applies the result
 * to shared Compose state on the caller's context. On success, a summary line may go to the
 * group's chat and the group and join-request lists are reloaded. If gi has vanished from the
 * list, the user is sent to contacts. On failure, only a log line is written.
 */
package app.gardelin

import androidx.compose.runtime.MutableState
import app.gardelin.MainActivity.Companion.appendLog
import app.gardelin.MainActivity.Companion.navigate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import uniffi.cw_ffi.GroupInfo
import uniffi.cw_ffi.GroupSync

class GrupEsitleCoroutine(
    private val activity: MainActivity, private val gi: UByte,
    private val busy: MutableState<Boolean>, private val groupLines: GrupSatirlari,
    private val groups: MutableState<List<GroupInfo>>, private val joinReqs: MutableState<List<UInt>>,
    private val gez: Gezinme, private val log: NotDelegesi,
) {
    suspend fun run(scope: CoroutineScope) {
        val o = withContext(Dispatchers.IO) { GrupEsitleRunner(activity, gi).run() }
        // Cleared before either branch runs, so the UI is re-enabled on success and failure alike.
        busy.value = false
        o.onSuccess { sync: GroupSync ->
            // Eşitleme özeti varsa grubun sohbet akışına eklenir.
            describeSync(sync)?.let { groupLines.ekle(gi, ChatLine(it, false)) }
            // If a refresh throws, the list already shown is kept.
            groups.value = runCatching { activity.engine.groups() }.getOrDefault(groups.value)
            joinReqs.value = runCatching { activity.engine.groupJoinReqs() }.getOrDefault(joinReqs.value)
            // Grup artık listede yoksa kişiler ekranına dönülür; varsa ekran
            // yerinde kalır.
            if (groups.value.none { it.index == gi }) {
                navigate(gez, Screen.Contacts, "bu gruptan çıkarıldın ya da grup dağıtıldı — grup listeden düştü")
            }
        }.onFailure { e ->
            appendLog(log, "eşitlenemedi: ${e.cwMesaj()}")
        }
    }
}
