package app.gardelin

import kotlinx.coroutines.CoroutineScope
import uniffi.cw_ffi.Engine

/**
 * Passes the relay string, engine, log and busy callbacks to ayarlarEkraniLambda9; nothing runs
 * until invoke is called.
 */
class AyarlarEkraniLambda9(
    private val engine: Engine,
    private val relay: String,
    private val onLog: Function1<*, *>,
    private val onBusy: Function1<*, *>,
    private val scope: CoroutineScope,
    private val onDone: Function1<*, *>
) : Function0<Any?> {
    override operator fun invoke(): Any? =
        ayarlarEkraniLambda9(engine, relay, onLog, onBusy, scope, onDone)
}
