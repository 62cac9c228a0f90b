package app.gardelin

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import uniffi.cw_ffi.Engine
import uniffi.cw_ffi.PairProgress

/**
 * Başkası kodu okutunca, daveti üreten taraf kabul eder ve eşleşme başlar.
 */
suspend fun approvePair(
    engine: Engine,
    onPaired: (PairProgress) -> Unit,
    onLog: (String) -> Unit,
) {
    // Failures are only logged, so onPaired runs only with a successful result.
    withContext(Dispatchers.IO) { runCatching { engine.pairApprove() } }
        .onSuccess {
            onPaired(it)
        }
        .onFailure { onLog("kabul edilemedi: ${it.cwMesaj()}") }
}
