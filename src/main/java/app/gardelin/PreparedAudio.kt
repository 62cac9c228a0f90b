package app.gardelin

import android.content.Context
import android.net.Uri

import uniffi.cw_ffi.maxMediaBytes

/**
 * prepareAudio'ya boyut tavanini motordan (maxMediaBytes) verir.
 */
suspend fun preparedAudio(ctx: Context, uri: Uri): AudioResult =
    prepareAudio(ctx, uri, maxMediaBytes())
