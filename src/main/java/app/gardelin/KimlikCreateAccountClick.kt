package app.gardelin

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import uniffi.cw_ffi.Engine

/**
 * Click handler that captures the form state and callbacks so the create-account action can be
 * passed where a () -> Unit is expected; every call forwards the same captured values.
 */
class KimlikCreateAccountClick(
    private val `$onBusy`: (Boolean) -> Unit,
    private val `$onLog`: (String) -> Unit,
    private val `$scope`: CoroutineScope,
    private val `$unlockPw`: MutableState<String>,
    private val `$unlockPw2`: MutableState<String>,
    private val `$decoyPw`: MutableState<String>,
    private val `$decoyPw2`: MutableState<String>,
    private val `$wipePw`: MutableState<String>,
    private val `$wipePw2`: MutableState<String>,
    private val `$openPw`: MutableState<String>,
    private val `$ctx`: Context,
    private val `$engine`: Engine,
    private val `$goster`: MutableState<Boolean>,
    private val `$onCreated`: () -> Unit,
) : () -> Unit {
    /**
     * Both the entry and the confirmation field of each password are forwarded, so the called
     * routine can clear all six.
     */
    override fun invoke() { createAccountClick(`$onBusy`, `$onLog`, `$scope`, `$unlockPw`, `$unlockPw2`, `$decoyPw`, `$decoyPw2`, `$wipePw`, `$wipePw2`, `$openPw`, `$ctx`, `$engine`, `$goster`, `$onCreated`) }
}
