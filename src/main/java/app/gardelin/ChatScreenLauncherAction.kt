package app.gardelin

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import uniffi.cw_ffi.ContactInfo
import uniffi.cw_ffi.Engine

/**
 * Bundles the fourteen values onLauncherAction takes, in its exact parameter order; two flags and
 * six states sit at fixed positions, so swapping same-typed arguments compiles silently.
 */
class ChatScreenLauncherAction(
    val firstFlag: Boolean,
    val context: Context,
    val launcher: ManagedActivityResultLauncher<*, *>,
    val firstState: MutableState<*>,
    val secondState: MutableState<*>,
    val thirdState: MutableState<*>,
    val secondFlag: Boolean,
    val contact: ContactInfo,
    val scope: CoroutineScope,
    val fourthState: MutableState<*>,
    val fifthState: MutableState<*>,
    val sixthState: MutableState<*>,
    val engine: Engine,
    val intState: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        onLauncherAction(
            firstFlag, context, launcher, firstState, secondState, thirdState, secondFlag, contact, scope,
            fourthState, fifthState, sixthState, engine, intState
        )
    }
}
