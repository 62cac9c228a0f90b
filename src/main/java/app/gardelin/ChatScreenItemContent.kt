package app.gardelin

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

// ── MESAJ BALONLARI ────────────────────────────────────────────────────────────

@Composable
internal fun LazyItemScope.ChatScreenItemContent(
    index: Int,
    playingClip: MutableState<ByteArray?>,
    lines: MutableState<SatirListesi>,
    log: MutableState<String>,
) {
    // The index comes from the lazy list, so it must be within the current line list.
    val line = currentLines(lines).get(index)
    val playing =
        line.audio != null && line.audio == currentClip(playingClip)
    Bubble(line, playing) {
        val clip = line.audio
        if (clip != null) {
            // Tapping the clip that is already playing stops it; tapping any other clip starts
            // that one instead.
            if (clip == currentClip(playingClip)) {
                AudioPlayback.stop()
                setPlayingClip(playingClip, null)
            } else {
                // The completion callback clears the playing clip, so the bubble stops showing as
                // playing when playback ends.
                val error = AudioPlayback.play(clip) { setPlayingClip(playingClip, null) }
                if (error == null) {
                    setPlayingClip(playingClip, clip)
                    setLog(log, "çalıyor — \u26a0\ufe0f ses HOPARLÖRDEN çıkar, yanındaki duyar")
                } else {
                    // On a failed start nothing is marked playing, and the returned error text
                    // goes to the log.
                    setPlayingClip(playingClip, null)
                    setLog(log, error)
                }
            }
        }
    }
}
