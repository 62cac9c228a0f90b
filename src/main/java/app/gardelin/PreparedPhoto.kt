package app.gardelin

import android.content.Context
import android.net.Uri

import uniffi.cw_ffi.maxMediaBytes

/** Bkz. [preparedAudio]: ince sar, tavan motordan. */
suspend fun preparedPhoto(ctx: Context, uri: Uri): PhotoResult =
    prepareJpeg(ctx, uri, maxMediaBytes())
