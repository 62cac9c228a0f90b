package app.gardelin

import android.content.Context
import uniffi.cw_ffi.Engine

/**
 * Platform anahtarıyla silme sınırını ayarlar; anahtar kullanımdan sonra bellekte sıfırlanır.
 */
suspend fun setWipeLimit(
    context: Context,
    engine: Engine,
    limit: UInt,
): Result<Unit> =
    runCatching {
        // A missing platform key fails the Result before the engine is called.
        val master = MasterKeyStore.loadMaster(context) ?: error("platform anahtarı yok")
        try {
            engine.setWipeLimit(master, limit)
        } finally {
            // The key bytes are zeroed even when the engine call throws.
            master.fill(0)
        }
    }
