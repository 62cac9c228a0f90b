package app.gardelin

/**
 * A failure from pairReject is returned in the Result instead of thrown.
 */
internal suspend fun vaultPairReject(activity: MainActivity): Result<Unit> = runCatching { activity.engine.pairReject() }
