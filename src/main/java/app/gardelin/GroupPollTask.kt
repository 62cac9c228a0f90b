package app.gardelin

import uniffi.cw_ffi.GroupPollResult

/**
 * Tek bir grup yoklama turu; hata `Result` içinde döner.
 */
suspend fun groupPollTask(activity: MainActivity): Result<GroupPollResult> =
    runCatching { activity.engine.groupPollTick() }
