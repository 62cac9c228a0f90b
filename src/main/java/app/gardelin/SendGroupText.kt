package app.gardelin

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import uniffi.cw_ffi.GroupInfo

/**
 * Grup metin mesajını arka plan (IO) iş parçacığında gönderir.
 */
private suspend fun groupTextOnIo(
    activity: MainActivity,
    gi: UByte,
    text: String,
): Result<Unit> = withContext(Dispatchers.IO) {
    // groupSendAction turns any exception from the engine into a failed Result, so the caller never
    // sees a throw and can always reset busy afterwards.
    groupSendAction(activity, gi, text)
}

/**
 * Metin mesajı gönderir; bekleyen satır sonuca göre “✓” ya da “⚠ GİTMEDİ” ile
 * değiştirilir, başarıda grup listesi tazelenir.
 */
suspend fun sendGroup(
    activity: MainActivity,
    gi: UByte,
    text: String,
    busy: MutableState<Boolean>,
    groupLines: GrupSatirlari,
    bekleyen: ChatLine,
    groups: MutableState<List<GroupInfo>>,
    log: NotDelegesi,
) {
    val res = groupTextOnIo(activity, gi, text)
    // Cleared before either branch, so the busy flag drops whether the send succeeded or failed.
    busy.value = false
    if (res.isSuccess) {
        groupLines.degistir(gi, bekleyen, bekleyen.copy(durum = "✓"))
        // Grup listesi alınamazsa eldeki liste kalır.
        groups.value = runCatching { activity.engine.groups() }.getOrDefault(groups.value)
    }
    // Runs only on failure; the pending line is replaced in place rather than left showing its old
    // status.
    res.exceptionOrNull()?.let {
        groupLines.degistir(gi, bekleyen, bekleyen.copy(durum = "⚠ GİTMEDİ: ${it.cwMesaj()}"))
        MainActivity.appendLog(log, "grup mesajı gitmedi: ${it.cwMesaj()}")
    }
}
