/*
 * Saves a relay address through the engine on the IO dispatcher; success reloads the shown relay
 * and logs a confirmation, while failure only logs the error.
 */
package app.gardelin

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Relay adresini IO iş parçacığında kaydeder; başarıda görünen relay'i yeniler,
 *  hata olursa günlüğe yazar. */
suspend fun saveRelayAddress(
    activity: MainActivity,
    text: String,
    relay: MutableState<String>,
    log: NotDelegesi,
) {
    val result = withContext(Dispatchers.IO) { runCatching { activity.engine.setRelay(text) } }
    if (result.isSuccess) {
        // The relay is read back from the engine instead of using text, so the display shows the
        // value the engine stored.
        MainActivity.setRelay(relay, activity.engine.relay())
        MainActivity.appendLog(
            log,
            "Relay adresi kaydedildi — bir daha yazman gerekmeyecek.",
        )
    }
    result.exceptionOrNull()?.let { e ->
        MainActivity.appendLog(log, "hata: ${e.cwMesaj()}")
    }
}
