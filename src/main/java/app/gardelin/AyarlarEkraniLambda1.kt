package app.gardelin

import kotlinx.coroutines.CoroutineScope
import uniffi.cw_ffi.Engine

/**
 * Zero-argument callback that passes its captured callbacks, scope and engine to
 * ayarlarEkraniLambda1 when invoked.
 */
class AyarlarEkraniLambda1(
    private val onFirst: Function1<*, *>,
    private val onSecond: Function1<*, *>,
    private val scope: CoroutineScope,
    private val engine: Engine,
    private val onFourth: Function1<*, *>
) : Function0<Any?> {
    override operator fun invoke(): Any? =
        ayarlarEkraniLambda1(onFirst, onSecond, scope, engine, onFourth)
}
