/*
 * Runs one unlock attempt off the main thread, then handles the engine's outcome: open, wiped or
 * wrong. Every path, failure included, ends by refreshing the unlock gate.
 */
package app.gardelin

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import uniffi.cw_ffi.Engine
import uniffi.cw_ffi.UnlockGate
import uniffi.cw_ffi.UnlockOutcome

/**
 * Kilit açmayı arka planda (Dispatchers.Default) dener. Girilen şifre arka plan işi bitene
 * kadar silinmez; iş bittikten sonra sonuç ne olursa olsun temizlenir.
 */
suspend fun unlockAttempt(
    onBusy: (Boolean) -> Unit,
    ctx: Context,
    engine: Engine,
    openPw: MutableState<String>,
    onUnlocked: () -> Unit,
    onLog: (String) -> Unit,
    onWiped: () -> Unit,
    gate: MutableState<UnlockGate?>,
) {
    val result = withContext(Dispatchers.Default) { unlockInBackground(ctx, engine, openPw) }
    // Runs only after the background work ends, so the password is cleared on success, failure and
    // every outcome alike.
    openPw.value = ""
    onBusy(false)
    result.onSuccess { outcome ->
        when (outcome) {
            UnlockOutcome.OK -> {
                // onUnlocked runs before takeSkippedGroups, so the UI opens even if counting the
                // skipped groups fails.
                onUnlocked()
                // Açılamayan grup sayısı alınamazsa 0 sayılır.
                val skipped = runCatching { engine.takeSkippedGroups() }.getOrDefault(0u)
                val mesaj = if (skipped > 0u)
                    "açıldı ✓ — ⚠ $skipped grup AÇILAMADI: yöneticinin kişi kaydı silinmiş ya " +
                    "da kanal eski biçimde kurulmuş. O gruplar için yöneticiyle yeniden eşleşmen gerekiyor."
                else "açıldı ✓"
                onLog(mesaj)
            }

            UnlockOutcome.WIPED -> {
                // The wipe completes before onWiped, and its result text becomes the log line.
                val s = CwSession.completeWipe(engine, ctx); onWiped()
                openPw.value = ""; onLog(s)
            }

            UnlockOutcome.WRONG -> onLog("yanlış şifre")
        }
        refreshGate(ctx, engine, gate)
    }
    result.onFailure { e -> onLog("hata: ${e.cwMesaj()}"); refreshGate(ctx, engine, gate) }
}
