package app.gardelin

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import uniffi.cw_ffi.Engine

/**
 * Sınırı IO iş parçacığında ayarlar (0 = kapalı), sonucu @[onLog] ile bildirir ve ardından
 * @[current] değerini yeniler.
 */
suspend fun applyWipeLimit(
    ctx: Context,
    engine: Engine,
    limit: UInt,
    onLog: (String) -> Unit,
    current: (UInt) -> Unit,
) {
    // The engine call runs off the main thread; any failure comes back inside the Result, so this
    // function does not throw it.
    val result = withContext(Dispatchers.IO) { setWipeLimit(ctx, engine, limit) }
    result.onSuccess {
        onLog(if (limit == 0u) "Sınır kapatıldı." else "Sınır $limit olarak ayarlandı.")
    }.onFailure { e ->
        onLog("ayarlanamadı: ${e.cwMesaj()}")
    }
    // The state is read back from the engine rather than set to limit, so a failed call leaves the
    // real value on screen.
    refreshWipeLimit(ctx, engine, current)   // başarı ya da hatadan sonra güncel değeri yeniden oku
}
