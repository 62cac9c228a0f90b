/*
 * Prepares a picked audio file on the IO dispatcher with maxMediaBytes() as the limit. A failure
 * puts its reason in the media note; success clears the note and sends the bytes with a fixed
 * caption.
 */
package app.gardelin

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import uniffi.cw_ffi.maxMediaBytes

internal suspend fun pickAudioResult(onSendAudio:(ByteArray,String)->Unit,ctx:Context,uri:Uri,mediaNote:MutableState<String?>){
    val prepared=withContext(Dispatchers.IO){prepareAudio(ctx,uri,maxMediaBytes())}
    if(prepared is AudioResult.Failed)mediaNote.value=prepared.reason
    else if(prepared is AudioResult.Ok){mediaNote.value=null;onSendAudio(prepared.bytes," — ⚠️ dosyadan gönderildi: kapsayıcı üstverisi (kayıt zamanı, cihaz/kodlayıcı) TEMİZLENMEDİ ve kaydedicinin diskteki dosyası duruyor, onu sen sil")}
}
