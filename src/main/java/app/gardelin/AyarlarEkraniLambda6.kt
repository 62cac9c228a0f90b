package app.gardelin

import androidx.compose.runtime.Composer
import kotlinx.coroutines.CoroutineScope
import uniffi.cw_ffi.Engine

/**
 * Composable content lambda: Compose calls it with the current Composer and change bitmask, which
 * are passed after the twenty-one captured values.
 */
class AyarlarEkraniLambda6(
    private val engine: Engine,
    private val scope: CoroutineScope,
    private val style: CoverStyle,
    private val onStart: Function0<*>,
    private val label: String,
    private val onSelect: Function1<*, *>,
    private val secondLabel: String,
    private val onLog: Function1<*, *>,
    private val enabled: Boolean,
    private val onConfirm: Function0<*>,
    private val onCancel: Function0<*>,
    private val busy: Boolean,
    private val onBusy: Function1<*, *>,
    private val ready: Boolean,
    private val onReady: Function1<*, *>,
    private val relay: String,
    private val onRelay: Function1<*, *>,
    private val onRetry: Function0<*>,
    private val onClose: Function0<*>,
    private val selectedIndex: Int,
    private val count: Int
) : Function2<Composer, Int, Any?> {
    override fun invoke(
        composer: Composer,
        changed: Int
    ): Any? {
        // Argument order must match ayarlarEkraniLambda6 exactly. Neighbouring parameters share
        // types (Function0, Function1, String, Boolean), so a swapped pair still compiles.
        return ayarlarEkraniLambda6(
               engine, scope, style, onStart, label, onSelect, secondLabel, onLog, enabled, onConfirm, onCancel, busy, onBusy, ready, onReady, relay, onRelay, onRetry, onClose, selectedIndex, count, composer, changed
        )
    }
}
