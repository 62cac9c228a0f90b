/*
 * Awaits grupAdimiAyarlaCall and clears busy. On success it logs a message chosen by the returned
 * Boolean and reloads groups; a failure is only logged.
 */
package app.gardelin

import androidx.compose.runtime.MutableState
import uniffi.cw_ffi.GroupInfo

internal suspend fun MainActivity.grupAdimiAyarla(
    gi: UByte,
    ad: String,
    busy: MutableState<Boolean>,
    log: NotDelegesi,
    groups: MutableState<List<GroupInfo>>
) {
    val res = grupAdimiAyarlaCall(gi, ad)
    busy.value = false
    res.onSuccess { yayimlandi ->
        log("adın " + (if (yayimlandi) "yayımlandı — üyeler bir sonraki eşitlemede görür" + partialNote(engine) else "yöneticiye gönderildi — yönetici yayımlayınca herkes görür"))
        // If engine.groups() throws, the previous list is kept instead of failing.
        groups.value = runCatching { engine.groups() }.getOrDefault(groups.value)
    }.onFailure { e -> log("adım: " + e.cwMesaj()) }
}
