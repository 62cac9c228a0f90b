/*
 * Starts Tor on the IO dispatcher while a sibling coroutine in the receiver scope logs bootstrap
 * progress every two seconds. When startTor returns, polling stops and busy is cleared whether it
 * succeeded or failed. Then either the readiness state or an error message goes to the callbacks.
 */
package app.gardelin

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import uniffi.cw_ffi.Engine

suspend fun CoroutineScope.ayarlarTorBaslat(
    onBusy: (Boolean) -> Unit,
    onLog: (String) -> Unit,
    engine: Engine,
    onTorReady: (Boolean) -> Unit
) {
    val ilerleme = launch {
        if (!this.isActive) return@launch
        delay(2000)
        while (true) {
            // A failing progress call counts as empty, so it is skipped rather than ending the
            // loop.
            val prog = runCatching { engine.torProgress() }.getOrDefault("")
            if (prog.length > 0) onLog(prog)
            if (!this.isActive) break
            delay(2000)
        }
    }
    val r = withContext(Dispatchers.IO) {
        runCatching { engine.startTor() }
    }
    // Cancelling makes the loop's pending delay throw, which ends polling before the result is
    // reported.
    ilerleme.cancel()
    onBusy(false)
    if (r.isSuccess) {
        onTorReady(engine.isTorReady())
        onLog("Tor hazır ✓ (arti bootstrap tamam)")
    }
    r.exceptionOrNull()?.let { e ->
        onLog(
            "Tor hatası: ${e.cwMesaj()} " +
                "⚠ Uygulama doğrudan, gömülü köprü ve Snowflake yollarını sırayla " +
                "dener; hepsi engelliyse Gelişmiş → Köprüler'e kendi satırını gir " +
                "ve uygulamayı yeniden aç."
        )
    }
}
