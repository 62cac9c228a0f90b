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
    private val busyDelegate: MutableState<Boolean>, private val groupLines: GrupSatirlari,
    private val groupsDelegate: MutableState<List<GroupInfo>>, private val joinReqsDelegate: MutableState<List<UInt>>,
    private val gez: Gezinme, private val logDelegate: NotDelegesi,
) {
    suspend fun run(scope: CoroutineScope) {
        val o = withContext(Dispatchers.IO) { GrupEsitleRunner(activity, gi).run() }
        // Busy is cleared before the result is inspected, so it drops on both success and failure.
        busyDelegate.value = false
        o.onSuccess { sync: GroupSync ->
            // Eşitleme özeti varsa grubun sohbet akışına eklenir.
            describeSync(sync)?.let { groupLines.ekle(gi, ChatLine(it, false)) }
            // If a refresh throws, the list already shown is kept.
            groupsDelegate.value = runCatching { activity.engine.groups() }.getOrDefault(groupsDelegate.value)
            joinReqsDelegate.value = runCatching { activity.engine.groupJoinReqs() }.getOrDefault(joinReqsDelegate.value)
            // Grup artık listede yoksa kişiler ekranına dönülür; varsa ekran
            // yerinde kalır.
            if (groupsDelegate.value.none { it.index == gi }) {
                navigate(gez, Screen.Contacts, "bu gruptan çıkarıldın ya da grup dağıtıldı — grup listeden düştü")
            }
        }.onFailure { e ->
            appendLog(logDelegate, "eşitlenemedi: ${e.cwMesaj()}")
        }
    }
}
