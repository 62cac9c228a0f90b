/*
 * Leaves group gi, or disbands it when admin is true, by running GruptanCikRunner on the IO
 * dispatcher and then updating shared state. The Boolean it returns picks the success message, and
 * partialNote is appended to it. The group's chat lines are then dropped, the lists reloaded and
 * the user sent to contacts. The zorlaHazir flag links two presses: a failed disband whose error
 * message contains "zorla sil" sets it, and the next run passes it to groupDisband.
 */
package app.gardelin

import androidx.compose.runtime.MutableState
import app.gardelin.MainActivity.Companion.appendLog
import app.gardelin.MainActivity.Companion.navigate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import uniffi.cw_ffi.GroupInfo

class GruptanCikCoroutine(
    private val admin: Boolean, private val activity: MainActivity,
    private val gi: UByte, private val zorlaHazir: MutableState<Boolean>, private val busy: MutableState<Boolean>,
    private val groupLines: GrupSatirlari,
    private val groups: MutableState<List<GroupInfo>>,
    private val joinReqs: MutableState<List<UInt>>,
    private val gez: Gezinme, private val log: NotDelegesi,
) {
    suspend fun run(scope: CoroutineScope) {
        val o = withContext(Dispatchers.IO) { GruptanCikRunner(admin, activity, gi, zorlaHazir).run() }
        busy.value = false
        o.onSuccess { zorla ->
            val s = (if (admin) {
                if (zorla) "grup dağıtıldı — üyeler çıkarıldı ve bunu bir sonraki eşitlemede görecekler"
                else "grup senden silindi ama üyeler ÇIKARILAMADI"
            } else {
                if (zorla) "gruptan ayrıldın ve yönetici bilgilendirildi"
                else "gruptan ayrıldın — ⚠ yönetici BİLGİLENDİRİLEMEDİ (ağ); seni roster'da görmeye devam edebilir"
            }) + partialNote(activity.engine)
            // Ayrılınan ya da dağıtılan grubun sohbet satırları unutulur.
            groupLines.unut(gi)
            // Unlike the failure path, a failed refresh here leaves the lists empty rather than
            // keeping the old ones.
            groups.value = runCatching { activity.engine.groups() }.getOrDefault(emptyList())
            joinReqs.value = runCatching { activity.engine.groupJoinReqs() }.getOrDefault(emptyList())
            navigate(gez, Screen.Contacts, s)
        }.onFailure { e ->
            val s = e.cwMesaj()
            if (admin && "zorla sil" in s) {
                zorlaHazir.value = true
                appendLog(log, "grup dağıtma: $s — \"Grubu dağıt\"a BİR KEZ DAHA basarsan ZORLA silinir: üyeler haber alamaz, kutuyu yoklamayı sürdürürler")
            } else {
                appendLog(log, "${if (admin) "grup dağıtma" else "gruptan ayrılma"}: $s")
            }
            // Only groups are reloaded on failure; join requests stay as they were.
            groups.value = runCatching { activity.engine.groups() }.getOrDefault(groups.value)
        }
    }
}
