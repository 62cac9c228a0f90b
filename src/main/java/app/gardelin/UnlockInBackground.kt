/*
 * Loads the stored platform master key and unlocks the account with the entered password on a
 * background dispatcher. Any failure is returned inside the Result instead of being thrown.
 */
package app.gardelin

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import uniffi.cw_ffi.Engine
import uniffi.cw_ffi.UnlockOutcome

internal suspend fun unlockInBackground(
    context: Context,
    engine: Engine,
    openPw: MutableState<String>,
): Result<UnlockOutcome> =
    withContext(Dispatchers.Default) {
        runCatching {
            // If the key is missing or cannot be decoded, the thrown exception becomes a failed
            // Result.
            val platformMaster =
                MasterKeyStore.loadMaster(context)
                    ?: throw IllegalStateException("platform anahtarı yok/çözülemedi")
            try {
                engine.unlockAccount(
                    platformMaster,
                    openPw.value,
                )
            } finally {
                platformMaster.fill(0)
            }
        }
    }
