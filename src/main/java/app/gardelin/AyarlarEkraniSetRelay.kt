/*
 * Calls engine.setRelay on the IO dispatcher; a thrown exception comes back as a failed Result.
 */
package app.gardelin

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import uniffi.cw_ffi.Engine

suspend fun CoroutineScope.ayarlarSetRelay(
    engine: Engine,
    relay: String
): Result<Unit> = withContext(Dispatchers.IO) { runCatching { engine.setRelay(relay) } }
