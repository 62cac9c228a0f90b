package app.gardelin

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import uniffi.cw_ffi.Engine

/**
 * Captures a row index with two MutableState holders, scope, context and engine; each invoke
 * passes them in this order to ayarlarEkraniLambda4.
 */
class AyarlarEkraniLambda4(
    private val index: Int,
    private val onSelect: Function1<*, *>,
    private val scope: CoroutineScope,
    private val state: MutableState<*>,
    private val context: Context,
    private val engine: Engine,
    private val secondState: MutableState<*>
) : Function0<Any?> {
    override operator fun invoke(): Any? =
        ayarlarEkraniLambda4(index, onSelect, scope, state, context, engine, secondState)
}
