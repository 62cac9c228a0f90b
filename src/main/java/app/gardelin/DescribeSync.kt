package app.gardelin

import uniffi.cw_ffi.GroupSync

/** Eşitleme sonucunu anlatan sohbet satırı; söylenecek bir şey yoksa null. */
fun describeSync(sync: GroupSync): String? = when (sync) {
    // No chat line is added when nothing changed. The when is an expression, so a new GroupSync
    // case must be handled here.
    GroupSync.AlreadyCurrent -> null
    is GroupSync.Reloaded -> "grup yeniden yüklendi — epoch ${sync.epoch} · ${sync.members} üye"
    is GroupSync.Updated -> "grup güncellendi — epoch ${sync.epoch} · ${sync.members} üye"
    is GroupSync.Quarantined -> "⚠ epoch ${sync.epoch} karantinada — uygulanmadı"
    GroupSync.NeedsBootstrap -> "⚠ zincir kökü henüz gelmedi — yönetici gönderince eşitlenir"
    GroupSync.NotPublished -> "yönetici henüz bir üye listesi yayımlamamış"
    GroupSync.Removed -> "bu gruptan çıkarıldın ya da grup dağıtıldı"
}
