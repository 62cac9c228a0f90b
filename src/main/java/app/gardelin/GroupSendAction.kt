package app.gardelin

/** [gi] numaralı gruba [text] gönderir; hatayı [Result] olarak döndürür. */
fun groupSendAction(
    activity: MainActivity,
    gi: UByte,
    text: String,
): Result<Unit> =
    runCatching {
        // Any exception from groupSend is captured in the Result rather than thrown to the caller.
        activity.engine.groupSend(gi, text)
    }
