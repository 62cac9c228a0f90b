/*
 * Builds the lazy-list item for one group chat row: it draws a Bubble and toggles playback of that
 * row's audio. The shared `playing` state holds the one clip that is playing, and a row counts as
 * active only when its array is that exact object.
 */
package app.gardelin

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal fun groupChatItem(lines:SatirListesi,playing:MutableState<ByteArray?>,playError:MutableState<String?>,mediaNote:MutableState<String?>):@Composable LazyItemScope.(Int)->Unit={index->
    val line=lines[index]
    val audio=line.audio
    val active=audio!=null&&audio===playing.value
    val onPlay:()->Unit=remember(line,playing,playError,mediaNote){
        {
            audio?.let{a->
                if(a===playing.value){
                    AudioPlayback.stop()
                    playing.value=null
                }else{
                    // The completion callback clears `playing` when the clip ends. A non-null
                    // return is an error message, which goes to playError instead.
                    val error=AudioPlayback.play(a){playing.value=null}
                    if(error==null){
                        playing.value=a
                        playError.value=null
                        mediaNote.value="çalıyor — ⚠️ ses HOPARLÖRDEN çıkar, yanındaki duyar"
                    }else{
                        playing.value=null
                        playError.value=error
                    }
                }
            }
        }
    }
    Bubble(line,active,onPlay)
}
