/*
 * Runs engine.groupSync with the current time on Dispatchers.IO and returns either its GroupSync
 * or any thrown exception as a Result.
 */
package app.gardelin

import kotlin.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import uniffi.cw_ffi.GroupSync

internal suspend fun MainActivity.grupEsitleCall(gi: UByte): Result<GroupSync> =
    withContext(Dispatchers.IO) {
        runCatching { engine.groupSync(gi, nowUnix()) }
    }
