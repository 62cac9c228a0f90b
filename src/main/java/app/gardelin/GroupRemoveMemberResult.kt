/*
 * Removes member m from group gi on the IO dispatcher, returning the engine's Boolean or the
 * caught exception as a Result.
 */
package app.gardelin

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun groupRemoveMemberResult(activity: MainActivity, gi: UByte, m: UByte): Result<Boolean> {
    return withContext(Dispatchers.IO) {
        runCatching { activity.engine.groupRemoveMember(gi, m, nowUnix()) }
    }
}
