/*
 * Creates an account off the main thread from a freshly created master key and the three
 * passwords. It then clears every password field and the show flag whatever the outcome, and calls
 * onBusy(false). On success it calls onCreated and logs. Failures are only logged through onLog.
 */
package app.gardelin

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import uniffi.cw_ffi.Engine

internal suspend fun runCreateAccount(
    onBusy: (Boolean) -> Unit,
    context: Context,
    engine: Engine,
    unlockPw: MutableState<String>,
    decoyPw: MutableState<String>,
    wipePw: MutableState<String>,
    unlockPw2: MutableState<String>,
    decoyPw2: MutableState<String>,
    wipePw2: MutableState<String>,
    goster: MutableState<Boolean>,
    onCreated: () -> Unit,
    onLog: (String) -> Unit,
) {
    // The Result holds any exception from key creation or createAccount, so the clearing below
    // runs even when account creation fails.
    val r =
        withContext(Dispatchers.Default) {
            runCatching {
                // Yeni ana anahtar oluşturulur; kullanımdan sonra bellekten silinir.
                val master = MasterKeyStore.createMaster(context)
                try {
                    engine.createAccount(
                        master,
                        unlockPw.value,
                        decoyPw.value,
                        wipePw.value,
                    )
                } finally {
                    // Zeroes the key bytes even when createAccount throws.
                    master.fill(0)
                }
            }
        }
    // Parolaları her durumda RAM'den sıfırla.
    unlockPw.value = ""
    unlockPw2.value = ""
    decoyPw.value = ""
    decoyPw2.value = ""
    wipePw.value = ""
    wipePw2.value = ""
    goster.value = false
    onBusy(false)
    if (r.isSuccess) {
        onCreated()
        onLog("hesap oluşturuldu ✓")
    }
    r.exceptionOrNull()?.let { onLog("hata: ${it.cwMesaj()}") }
}
