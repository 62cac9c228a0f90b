package app.gardelin

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import uniffi.cw_ffi.Engine

/**
 * Click handler that captures the unlock form state so it can be passed where a () -> Unit is
 * expected.
 */
class KimlikUnlockClick(
    private val `$onBusy`: (Boolean) -> Unit,
    private val `$onLog`: (String) -> Unit,
    private val `$scope`: CoroutineScope,
    private val `$ctx`: Context,
    private val `$engine`: Engine,
    private val `$openPw`: MutableState<String>,
    private val `$onUnlocked`: () -> Unit,
    private val `$onCancel`: (() -> Unit)?,
    private val `$busy`: MutableState<Boolean>,
) : () -> Unit {
    /**
     * Forwards the optional cancel callback unchanged, so it may be null.
     */
    override fun invoke() { unlockClick(`$onBusy`, `$onLog`, `$scope`, `$ctx`, `$engine`, `$openPw`, `$onUnlocked`, `$onCancel`, `$busy`) }
}
