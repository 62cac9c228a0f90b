package app.gardelin

import uniffi.cw_ffi.Engine

/**
 * A failure from pairReject is returned in the Result instead of thrown.
 */
internal suspend fun vaultPairReject(engine: Engine): Result<Unit> = runCatching { engine.pairReject() }
