/*
 * Calls groupDisband with the current Unix time and zorlaHazir when admin, otherwise groupLeave;
 * any thrown exception becomes a failed Result.
 */
package app.gardelin

import androidx.compose.runtime.MutableState

class GruptanCikRunner(
    private val admin: Boolean, private val activity: MainActivity, private val gi: UByte,
    private val zorlaHazir: MutableState<Boolean>,
) {
    suspend fun run(): Result<Boolean> {
        return runCatching {
            if (admin) activity.engine.groupDisband(gi, nowUnix(), zorlaHazir.value)
            else activity.engine.groupLeave(gi)
        }
    }
}
