/*
 * When its effect is disposed, it stops audio playback, clears the playing clip and then cancels
 * any voice recording.
 */
package app.gardelin

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

internal class PlaybackDisposable(private val playing:MutableState<ByteArray?>):DisposableEffectResult{
    override fun dispose(){
        AudioPlayback.stop()
        playing.value=null
        VoiceRecorder.cancel()
    }
}
