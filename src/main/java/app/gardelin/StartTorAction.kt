package app.gardelin

/** Tor'u başlatır; hatayı fırlatmak yerine [Result] olarak döndürür. */
fun startTorAction(activity: MainActivity): Result<Unit> =
    runCatching { activity.engine.startTor() }
