package app.gardelin

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/** Her 2 saniyede Tor ilerlemesini yoklar ve boş değilse günlüğe yazar; [scope] iptal
 *  edilince döngüden çıkar. */
suspend fun CoroutineScope.pollTorProgress(
    activity: MainActivity,
    log: NotDelegesi,
) {
    while (isActive) {
        // The delay comes before the first read, so nothing is logged during the first two
        // seconds.
        delay(2_000)
        // If a poll throws, it turns into an empty string and is skipped, so one failed read never
        // ends the loop.
        val p = runCatching { activity.engine.torProgress() }.getOrDefault("")
        if (p.isNotEmpty()) {
            MainActivity.appendLog(log, p)
        }
    }
}
