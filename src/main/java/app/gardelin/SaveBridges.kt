/*
 * Sends the bridge lines to the engine on the IO dispatcher and saves them only if the engine
 * accepts them. It then logs either the returned bridge count or a direct-connection note.
 */
package app.gardelin

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import uniffi.cw_ffi.Engine

/**
 * Verilen köprü satırlarını motora verir ve saklar; kaç köprü kaydedildiğini günlüğe yazar.
 */
suspend fun saveBridges(
    engine: Engine,
    list: List<String>,
    context: Context,
    onLog: (String) -> Unit,
) {
    val r =
        withContext(Dispatchers.IO) {
            runCatching {
                // The count returned here picks the log message, and 0u selects the
                // direct-connection text.
                val n = engine.setBridges(list, BridgeStore.ptPath(context))
                // Runs only after setBridges returns, so an engine error skips the save.
                BridgeStore.save(context, list)
                n
            }
        }
    if (r.isSuccess) {
        val n = r.getOrThrow()
        onLog(
            if (n > 0u) {
                "$n köprü kaydedildi — Tor bir sonraki açılışta köprü modunda başlar (uygulamayı kapatıp aç)."
            } else {
                "köprüsüz — doğrudan bağlantı (uygulamayı yeniden aç)."
            },
        )
    }
    // Failures from either step are reported through cwMesaj.
    r.onFailure { onLog("köprü kaydedilmedi: ${it.cwMesaj()}") }
}
