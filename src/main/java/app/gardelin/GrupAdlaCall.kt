/*
 * Calls engine.groupRename with the current time on Dispatchers.IO and returns any thrown
 * exception as a failed Result.
 */
package app.gardelin

import kotlin.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun MainActivity.grupAdlaCall(gi: UByte, yeniAd: String): Result<Unit> =
    withContext(Dispatchers.IO) {
        runCatching { engine.groupRename(gi, yeniAd, nowUnix()) }
    }
