/*
 * On effect disposal, stops audio playback and clears playingClip so no clip stays marked as
 * playing.
 */
package app.gardelin

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

class PlayingClipDisposer(
    private val playingClip: MutableState<ByteArray?>
) : DisposableEffectResult {

    override fun dispose() {
        AudioPlayback.stop()
        playingClip.value = null
    }
}
