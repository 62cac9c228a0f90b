/*
 * Awaits grupAdlaCall, clears busy and logs the outcome. It reloads groups whether the rename
 * succeeded or failed, keeping the old list if reloading throws.
 */
package app.gardelin

import androidx.compose.runtime.MutableState
import uniffi.cw_ffi.GroupInfo

internal suspend fun MainActivity.grupAdla(
    gi: UByte,
    yeniAd: String,
    busy: MutableState<Boolean>,
    log: NotDelegesi,
    groups: MutableState<List<GroupInfo>>,
    pendingPublish: MutableState<Boolean>
) {
    val res = grupAdlaCall(gi, yeniAd)
    busy.value = false
    res
        .onSuccess { log("grup adı yayımlandı — üyeler bir sonraki eşitlemede görür" + partialNote(engine)) }
        .onSuccess { groups.value = runCatching { engine.groups() }.getOrDefault(groups.value) }
        .onFailure { e ->
            log("grup adı: " + e.cwMesaj())
            // hata sonrasında da grup listesi yenilenir
            groups.value = runCatching { engine.groups() }.getOrDefault(groups.value)
        }
    // Runs after either outcome; if groupHasPendingPublish throws, the flag is reset to false
    // rather than left at its old value.
    pendingPublish.value = runCatching { engine.groupHasPendingPublish(gi) }.getOrDefault(false)
}
