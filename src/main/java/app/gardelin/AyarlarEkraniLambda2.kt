package app.gardelin

import android.content.Context
import androidx.compose.runtime.MutableState

/**
 * Zero-argument callback holding a cover style and its display name; invoking it passes everything
 * unchanged to ayarlarEkraniLambda2.
 */
class AyarlarEkraniLambda2(
    private val style: CoverStyle,
    private val onSelect: Function1<*, *>,
    private val name: String,
    private val context: Context,
    private val state: MutableState<*>,
    private val onDone: Function0<*>
) : Function0<Any?> {
    override operator fun invoke(): Any? =
        ayarlarEkraniLambda2(style, onSelect, name, context, state, onDone)
}
