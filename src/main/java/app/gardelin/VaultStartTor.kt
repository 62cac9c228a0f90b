/*
 * Starts Tor on the IO dispatcher, then clears the busy flag whatever the outcome and logs either
 * success or the error.
 */
package app.gardelin

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Tor'u başlat.
internal suspend fun vaultStartTor(
    activity: MainActivity,
    busyState: MutableState<Boolean>,
    torReadyState: MutableState<Boolean>,
    logState: NotDelegesi,
) {
    val started = withContext(Dispatchers.IO) { runCatching { activity.engine.startTor() } }
    MainActivity.setBusy(busyState, false)
    started.onSuccess {
        // Readiness is read back from the engine, so a start that returns without error can still
        // leave it false.
        MainActivity.setTorReady(torReadyState, activity.engine.isTorReady())
        MainActivity.appendLog(logState, "Tor hazır ✓")
    }.onFailure { e -> MainActivity.appendLog(logState, "Tor hatası: ${e.cwMesaj()}") }
}
