package app.gardelin

import androidx.compose.runtime.DisposableEffectResult

/** Ekrandan cikilinca suren kaydi iptal eder. */
class VoiceRecorderDisposer : DisposableEffectResult {

    /**
     * Any recording in progress is discarded.
     */
    override fun dispose() { VoiceRecorder.cancel() }
}
