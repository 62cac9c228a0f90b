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
        val bs = MasterKeyStore.loadMaster(context) ?: error("platform anahtarı yok")
        try {
            engine.setWipeLimit(bs, limit)
        } finally {
            // The key bytes are zeroed even when the engine call throws.
            bs.fill(0)
        }
    }
