package app.gardelin

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import uniffi.cw_ffi.Engine

/**
 * Relay'i arka planda kaydeder; başarıda yeni relay'i bildirir, hatada nedeni günlüğe yazar.
 */
suspend fun saveRelay(
    engine: Engine,
    relay: String,
    onRelayChange: (String) -> Unit,
    onLog: (String) -> Unit,
) {
    // The engine call runs on the IO dispatcher and any throw becomes a failed Result, so the
    // callbacks below run back on the caller's context.
    val r = withContext(Dispatchers.IO) { runCatching { engine.setRelay(relay) } }
    if (r.isSuccess) {
        // Reports the engine's stored relay rather than the typed input.
        onRelayChange(engine.relay())
        onLog("Relay kaydedildi — bir daha yazman gerekmeyecek.")
    }
    r.onFailure { onLog("geçersiz adres: ${it.cwMesaj()}") }
}
