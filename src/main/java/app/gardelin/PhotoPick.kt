/*
 * Prepares a picked image on the Default dispatcher with maxMediaBytes() as the limit and sends
 * the JPEG bytes. A Failed result returns without sending anything.
 */
package app.gardelin

import android.content.Context
import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import uniffi.cw_ffi.maxMediaBytes

internal suspend fun pickPhotoResult(onSendPhoto:(ByteArray)->Unit,ctx:Context,uri:Uri){
    val prepared=withContext(Dispatchers.Default){prepareJpeg(ctx,uri,maxMediaBytes())}
    if(prepared is PhotoResult.Failed)return
    if(prepared is PhotoResult.Ok)onSendPhoto(prepared.jpeg)
}
