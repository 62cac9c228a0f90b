package app.gardelin

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

// Sohbet ekranının durum okuyucu ve yazıcıları.

/** Şu an çalan ses kaydı (yoksa null). */
internal fun currentClip(playingClip: MutableState<ByteArray?>): ByteArray? = playingClip.value
/**
 * These only read or write the holder's value; a read during composition subscribes the caller to
 * later changes.
 */
internal fun setPlayingClip(playingClip: MutableState<ByteArray?>, clip: ByteArray?) { playingClip.value = clip }
internal fun setLog(log: MutableState<String>, text: String) { log.value = text }
internal fun setPolling(polling: MutableState<Boolean>, on: Boolean) { polling.value = on }
internal fun currentLines(lines: MutableState<SatirListesi>): SatirListesi = lines.value
/**
 * Reads intValue, so a composable showing this count recomposes when it changes.
 */
internal fun unreadCount(unread: MutableIntState): Int = unread.intValue
