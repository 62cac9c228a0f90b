/*
 * Closes the engine's open contact, turning any thrown exception into a failed Result.
 */
package app.gardelin

import kotlinx.coroutines.CoroutineScope

class SohbettenCikCoroutine(
    private val activity: MainActivity,
) {
    suspend fun run(scope: CoroutineScope): Result<Unit> {
        return runCatching { activity.engine.closeContact() }
    }
}
