/*
 * Calls engine.groupSetMyName with the current time on Dispatchers.IO and returns any thrown
 * exception as a failed Result.
 */
package app.gardelin

import kotlin.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun MainActivity.grupAdimiAyarlaCall(gi: UByte, ad: String): Result<Boolean> =
    withContext(Dispatchers.IO) {
        runCatching { engine.groupSetMyName(gi, ad, nowUnix()) }
    }
