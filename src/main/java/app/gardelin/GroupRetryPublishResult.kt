package app.gardelin

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * [MainActivity.engine] üzerinden grup yayınını arka plan (IO) iş parçacığında yeniden dener.
 */
suspend fun groupRetryPublishResult(
    activity: MainActivity,
    gi: UByte,
): Result<Boolean> = withContext(Dispatchers.IO) {
    // Any exception from the engine comes back as a failed Result instead of being thrown.
    runCatching { activity.engine.groupRetryPublish(gi) }
}
