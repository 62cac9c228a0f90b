package app.gardelin

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Debug
import android.provider.Settings
import android.view.inputmethod.InputMethodManager
import java.io.File
import java.security.MessageDigest

/**
 * Cihazın kendisinde bir şeyler yolunda mı diye bakar.
 *
 * DÜRÜST SINIR: Bunlar GÖSTERGE'dir, garanti değil. Root varken ya da kernel hijack'te
 * hiçbir UYGULAMA içi denetim duramaz — denetimin kendisine zehir enjekte edilebilir.
 * Sadece bildik imzaları arayabiliriz. Bir şey bulamamak "temiz" demek değildir.
 */

/** Bilinen su/Magisk yolları. Gizleme olmadığında buralarda çıkar. */
private val SU_PATHS = listOf(
    "/sbin/su",
    "/system/bin/su",
    "/system/xbin/su",
    "/data/local/xbin/su",
    "/data/local/bin/su",
    "/system/sd/xbin/su",
    "/system/bin/failsafe/su",
    "/data/local/su",
    "/su/bin/su",
    "/system/app/Superuser.apk",
    "/sbin/magisk",
    "/data/adb/magisk",
    "/data/adb/modules",
)

fun checkDevice(context: Context): List<Finding> {
    val out = mutableListOf<Finding>()
    out += checkAccessibility(context)
    out += checkKeyboards(context)
    out += checkAppSignature(context)
    out += checkRoot()
    out += checkDebugger()
    out += checkDeveloperOptions(context)
    // The key-level finding comes from MasterKeyStore; unlike the other checks it takes no
    // Context, so it runs the same way regardless of which context is passed in.
    out += anahtarSeviyesiBulgusu(MasterKeyStore.anahtarSeviyesi())
    out += screenCaptureNote()
    out += backgroundNote()
    // Severity ordinal order decides the list: the highest-ordinal severity comes first, so
    // reordering the Severity enum reorders every findings screen. The sort is stable, so findings
    // of equal severity keep the call order above.
    return out.sortedByDescending { it.severity.ordinal }
}

/**
 * Kilit ekranında gösterilmesi gereken uyarıları çıkarır: yalnızca `HIGH` seviyeli
 * ve bir kilit notu taşıyan bulgular. `INFO`/`WARN` bulguları burada YOK.
 */
fun kilitEkraniUyarilari(bulgular: List<Finding>): List<String> =
    bulgular
        .filter { it.severity == Severity.HIGH }
        .mapNotNull { it.kilitNotu }

/** Erişilebilirlik servisleri KURULU değil, ETKİN olanlara bakar. */
private fun checkAccessibility(context: Context): List<Finding> {
    // Any failure reading the setting is treated like an unset value, so the result is "no
    // service" INFO rather than an error.
    val raw = try {
        Settings.Secure.getString(
            context.contentResolver,
            Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
        )
    } catch (_: Throwable) {
        null
    }
    return erisilebilirlikBulgulari(parseEnabledAccessibilityServices(raw))
}

/**
 * `ENABLED_ACCESSIBILITY_SERVICES` düz metnini servis bileşen adlarının listesine çevirir.
 *
 * Değer `:` ayraçlı birden çok `paket/sınıf` içerir; boşluklar kırpılır, boş ve
 * tekrarlanan girdiler atılır.
 */
internal fun parseEnabledAccessibilityServices(raw: String?): List<String> =
    raw
        ?.split(':')
        ?.map { it.trim() }
        ?.filter { it.isNotEmpty() }
        ?.distinct()
        ?: emptyList()

/**
 * Temiz bir cihazda listede normalde hiç erişilebilirlik servisi çıkmaz.
 * Bir spyware'in en sevdiği kanal bu yüzden göze çarpıyor.
 */
internal fun erisilebilirlikBulgulari(services: List<String>): List<Finding> =
    if (services.isEmpty()) {
        // This INFO finding has no lock note, so it never reaches the lock-screen warnings even if
        // its severity is raised.
        listOf(
            Finding(
                title = "Erişilebilirlik servisi yok",
                detail = "Etkin erişilebilirlik servisi görünmüyor. " +
                    "(Android casus yazılımlarının çoğu bu yolu kullanır — burada bir şey çıkmaması iyi bir işaret, ama kanıt değil.)",
                severity = Severity.INFO,
            ),
        )
    } else {
        // Each enabled service gets its own HIGH finding, so every one of them also appears on the
        // lock screen.
        services.map { s ->
            Finding(
                title = "Erişilebilirlik servisi ETKİN",
                detail = s + "\n\nBu servis ekranındaki her şeyi okuyabilir (şifreler dahil) " +
                    "ve senin adına dokunabilir. Tanımıyorsan Ayarlar → Erişilebilirlik'ten kapat. " +
                    "Tanıyorsan (ekran okuyucu, klavye) sorun yok.",
                severity = Severity.HIGH,
                kilitNotu = "Bu cihazda ekranı okuyabilen ve senin adına dokunabilen bir servis " +
                    "etkin: $s",
            )
        }
    }

/** Kurulu klavyelere ve hangisinin SEÇİLİ olduğuna bakar. */
private fun checkKeyboards(context: Context): Finding {
    val etkin = try {
        val imm = context.getSystemService(InputMethodManager::class.java)
            ?: error("InputMethodManager yok")
        val pm = context.packageManager
        // The label falls back to the package name if loading it fails. A failure anywhere else in
        // building the list discards the whole list, giving null.
        imm.enabledInputMethodList.map { info ->
            EtkinKlavye(
                paket = info.packageName,
                etiket = runCatching { info.loadLabel(pm).toString() }
                    .getOrDefault(info.packageName),
                sistem = (info.serviceInfo.applicationInfo.flags and
                    (ApplicationInfo.FLAG_SYSTEM or ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0,
            )
        }
    } catch (_: Throwable) {
        null
    }
    val secili = try {
        Settings.Secure.getString(
            context.contentResolver,
            Settings.Secure.DEFAULT_INPUT_METHOD,
        )
    } catch (_: Throwable) {
        null
    }
    return klavyeBulgusu(imePaketi(secili), etkin)
}

/**
 * `DEFAULT_INPUT_METHOD` bileşen adından ("paket/sınıf") paket adını çıkarır;
 * sonuç boşsa null döner.
 */
internal fun imePaketi(id: String?): String? {
    // "com.pkg/.Sinif" ya da "com.pkg/tam.Sinif" → yalnızca paket adı.
    val paket = id?.substringBefore('/')?.trim()
    // A blank id, or one starting with '/', gives an empty package and so null, which later makes
    // the selected keyboard undeterminable.
    return paket?.takeIf { it.isNotEmpty() }
}

/**
 * Saf karar: seçili klavyenin listede görünüp görünmediğine ve cihazla gelip
 * gelmediğine bakar.
 *
 * Cihazla gelmeyen (üçüncü taraf) bir klavye seçiliyse, YAZDIĞIN HER TUŞU görür,
 * şifreler dahil. Ekran görüntüsü engeli (FLAG_SECURE) ve Argon2id bunu DURDURMAZ —
 * metin önce klavyeden geçer. Ölçebildiğimiz tek ayrım "sonradan kuruldu mu"; bu
 * yüzden cihazla gelen klavyeyi "güvenli" diye etiketlemiyoruz.
 */
internal fun klavyeBulgusu(varsayilanPaket: String?, etkinler: List<EtkinKlavye>?): Finding {
    // A null list means reading input methods threw, which is different from an empty list. An
    // empty list falls through to the "cannot determine selected" branch, since firstOrNull finds
    // nothing.
    if (etkinler == null) {
        return Finding(
            title = "Klavye listesi okunamadı",
            detail = "Etkin giriş yöntemleri okunamadı. Bu tek başına bir tehdit işareti değil " +
                "ama hangi klavyenin yazdıklarını gördüğünü DOĞRULAYAMADIK demektir.",
            severity = Severity.WARN,
        )
    }
    // Matching is by package name only, so an enabled keyboard from the same package as the
    // default satisfies the lookup even if the service class differs. A null default package never
    // matches, because the enabled entries carry non-null package names.
    val secili = etkinler.firstOrNull { it.paket == varsayilanPaket }
    // This covers both a default setting that could not be read and a default that is not among
    // the enabled list; either way the selected keyboard cannot be judged, so the result is WARN
    // rather than HIGH.
    if (secili == null) {
        return Finding(
            title = "Seçili klavye belirlenemedi",
            detail = "Şu an hangi klavyenin seçili olduğu okunamadı (etkin giriş yöntemi: " +
                "${etkinler.size}). Yazdıklarını hangi uygulamanın gördüğünü doğrulayamadık.",
            severity = Severity.WARN,
        )
    }
    // A system app updated through the store still counts as system here, because
    // FLAG_UPDATED_SYSTEM_APP is included in the mask when the list is built.
    if (!secili.sistem) {
        return Finding(
            title = "Üçüncü taraf klavye SEÇİLİ",
            detail = "${secili.etiket} (${secili.paket})\n\n" +
                "Bu klavye cihazla gelmedi ve yazdığın HER TUŞU görür — şifre alanları dahil. " +
                "Ekran görüntüsü engeli (FLAG_SECURE) ve Argon2id bunu DURDURMAZ: metin klavyeden " +
                "geçer, ikisi de sonrasında devreye girer. Güvenmiyorsan şifreyi yazmadan önce " +
                "Ayarlar → Sistem → Dil ve giriş'ten cihazla gelen klavyeye geç.\n\n" +
                "⚠️ Cihazla gelen bir klavye de yazdığını görür (bazıları buluta gönderir); " +
                "ölçebildiğimiz tek ayrım 'sonradan kuruldu mu'.",
            severity = Severity.HIGH,
            kilitNotu = "Yazdıklarını cihazla gelmeyen bir klavye görüyor: ${secili.etiket}. " +
                "Bu klavye bastığın her tuşu okuyabilir.",
        )
    }
    // This point is reached only when the selected keyboard is a system one, so any non-system
    // entry here is installed but not selected.
    val ek = etkinler.filter { !it.sistem }
    if (ek.isNotEmpty()) {
        return Finding(
            title = "Sistem dışı klavye kurulu (seçili değil)",
            detail = ek.joinToString("\n") { "${it.etiket} (${it.paket})" } + "\n\n" +
                "Şu an seçili olan klavye ${secili.etiket}, yani yazdıklarını bunlar GÖRMÜYOR. " +
                "Ama tek dokunuşla seçilebilirler; kullanmıyorsan Ayarlar → Sistem → Dil ve " +
                "giriş'ten kaldır.",
            severity = Severity.WARN,
        )
    }
    return Finding(
        title = "Klavye",
        detail = "Seçili klavye ${secili.etiket} ve etkin klavyelerin hepsi cihazla geldi. " +
            "⚠️ Bu 'klavye güvenli' demek DEĞİLDİR: cihazla gelen bir klavye de yazdığını görür " +
            "ve bazıları düzeltme/öneri için buluta gönderir.",
        severity = Severity.INFO,
    )
}

/**
 * Uygulamanın KENDİ imzasının SHA-256 parmak izini gösterir. Bu ekran cihaza kurulu
 * ikilinin kendi imzasını okuduğundan, sahte bir ikili burada da "doğru" değeri
 * basabilir — bu yüzden yalnızca bir hatırlatmadır.
 */
private fun checkAppSignature(context: Context): Finding {
    val sha = try {
        val pi = context.packageManager.getPackageInfo(
            context.packageName,
            PackageManager.GET_SIGNING_CERTIFICATES,
        )
        // Only the first current signer is hashed. With key rotation or multiple signers, the
        // other certificates are never shown.
        val cert = pi.signingInfo?.apkContentsSigners?.firstOrNull()?.toByteArray()
        cert?.let {
            // Each byte becomes two uppercase hex digits joined by ':'; a 32-byte SHA-256 digest
            // therefore gives 95 characters, for example "AB:01:...".
            MessageDigest.getInstance("SHA-256").digest(it)
                .joinToString(":") { b -> "%02X".format(b) }
        }
    } catch (_: Throwable) {
        null
    }

    // The debuggable check comes first on purpose: a debug build reports HIGH even when the
    // signature was read, and the fingerprint is then not shown at all.
    return when {
        (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0 ->
            Finding(
                title = "Bu bir HATA AYIKLAMA sürümü",
                detail = "Uygulama debuggable olarak derlenmiş. Bu sürüm test içindir: " +
                    "hata ayıklayıcı bağlanabilir ve belleği okunabilir. Gerçek kullanımda " +
                    "imzalı release sürümünü kullan.",
                severity = Severity.HIGH,
            )

        sha == null ->
            Finding(
                title = "İmza okunamadı",
                detail = "Uygulamanın imza bilgisi alınamadı. Bu tek başına bir tehdit işareti " +
                    "değil ama doğrulama yapılamadı demektir.",
                severity = Severity.WARN,
            )

        else ->
            Finding(
                title = "Uygulama imzası",
                detail = sha + "\n\n" +
                    "Bu parmak izini, uygulamayı aldığın çubuktaki/duyurulan değerle BAĞIMSIZ " +
                    "bir kanaldan karşılaştır. Uymuyorsa bu gardelin değildir. " +
                    "⚠ Asıl denetim KURULUMDAN ÖNCE ve uygulamanın DIŞINDA yapılır: bilgisayarda " +
                    "`apksigner verify --print-certs <apk>`. Bu ekran kendi imzasını gösterir; sahte " +
                    "bir ikili burada da 'doğru' değeri gösterebilir — bu yüzden güvence değil, " +
                    "hatırlatmadır.",
                severity = Severity.INFO,
            )
    }
}

/** Bilinen su/Magisk yolları ve test imzası. */
private fun checkRoot(): List<Finding> {
    val out = mutableListOf<Finding>()
    // A path that throws (for example, on a permission denial) counts as absent, so access errors
    // can only hide traces, never invent them.
    val bulunanlar = SU_PATHS.filter {
        try {
            File(it).exists()
        } catch (_: Throwable) {
            false
        }
    }
    // A null Build.TAGS compares as not test-signed, because a null contains() result is not equal
    // to true.
    val testImzali = Build.TAGS?.contains("test-keys") == true

    if (bulunanlar.isNotEmpty()) {
        out += Finding(
            title = "Root izi bulundu",
            detail = bulunanlar.joinToString("\n") + "\n\n" +
                "Root'lu bir cihazda başka uygulamalar senin verilerine ve belleğine erişebilir. " +
                "Bu araç root'lu cihazda seni koruyamaz.",
            severity = Severity.HIGH,
        )
    }
    if (testImzali) {
        out += Finding(
            title = "Sistem test anahtarlarıyla imzalı",
            detail = "Build.TAGS = ${Build.TAGS}. Cihazda özel/geliştirici bir ROM olabilir.",
            severity = Severity.WARN,
        )
    }
    // The "no trace" INFO appears only when neither finding above fired, so a clean result is
    // never listed next to a root or test-key finding.
    if (bulunanlar.isEmpty() && !testImzali) {
        out += Finding(
            title = "Root izi görülmedi",
            detail = "Bilinen su/Magisk yollarında bir şey yok. " +
                "⚠️ Bu bir garanti DEĞİLDİR: gizleme modları tam olarak bu kontrolü atlatmak için vardır.",
            severity = Severity.INFO,
        )
    }
    return out
}

/** Hata ayıklayıcı bağlı mı? Belleğin okunabilir olmasının en basit yolu bu. */
private fun checkDebugger(): List<Finding> =
    hataAyiklayiciBulgulari(
        bagli = Debug.isDebuggerConnected() || Debug.waitingForDebugger(),
        tracerPid = readTracerPid(),
    )

/**
 * Saf karar: hata ayıklayıcı bağı + /proc/self/status TracerPid. İKİSİ DE "işaret yok"sa
 * boş liste döner. `/proc/self/status` okunamazsa `tracerPid = null` gelir.
 */
fun hataAyiklayiciBulgulari(bagli: Boolean, tracerPid: Int?): List<Finding> {
    val out = mutableListOf<Finding>()
    // Both findings can appear together: a connected debugger usually also shows as a nonzero
    // TracerPid, so two HIGH entries are expected in that case.
    if (bagli) {
        out += Finding(
            title = "Hata ayıklayıcı BAĞLI",
            detail = "Süreç bir hata ayıklayıcıya bağlı. Bu durumda belleğin — anahtarların " +
                "dahil — okunabilir. Uygulamayı kapat ve neyin bağlandığını araştır.",
            severity = Severity.HIGH,
            kilitNotu = "Bu uygulamanın süreci bir hata ayıklayıcıya bağlı; belleği dışarıdan okunabilir.",
        )
    }
    // TracerPid 0 means no tracer. A missing or unparsable line gives null, which is treated the
    // same as 0 and produces no finding.
    if (tracerPid != null && tracerPid != 0) {
        out += Finding(
            title = "Süreç izleniyor (TracerPid=$tracerPid)",
            detail = "Başka bir süreç bu uygulamayı ptrace ile izliyor. Normal kullanımda bu olmaz.",
            severity = Severity.HIGH,
            kilitNotu = "Başka bir süreç bu uygulamayı izliyor (TracerPid=$tracerPid). " +
                "Normal kullanımda bu olmaz.",
        )
    }
    return out
}

/** `/proc/self/status`'taki "TracerPid:" satırını okur; okunamazsa ya da yoksa null. */
private fun readTracerPid(): Int? =
    try {
        // useLines closes the file even when returning early. Only the first "TracerPid:" line is
        // used, and a value like "TracerPid:\t1234" gives 1234.
        File("/proc/self/status").useLines { lines ->
            lines.firstOrNull { it.startsWith("TracerPid:") }
                ?.substringAfter(':')
                ?.trim()
                ?.toIntOrNull()
        }
    } catch (_: Throwable) {
        null
    }

/**
 * USB hata ayıklama ve geliştirici seçenekleri. Bunlar tek başına bir tehdit
 * değildir, ama bir bilgisayar bağlıyken sürecin ayıklanabildiği zaman penceresi açar.
 */
private fun checkDeveloperOptions(context: Context): List<Finding> {
    val out = mutableListOf<Finding>()
    val cr = context.contentResolver
    val devAcik = runCatching {
        Settings.Global.getInt(cr, Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0)
    }.getOrDefault(0)
    val adbAcik = runCatching {
        Settings.Global.getInt(cr, Settings.Global.ADB_ENABLED, 0)
    }.getOrDefault(0)

    // Only the exact value 1 counts as on; a read failure defaults to 0, so an unreadable setting
    // reports nothing.
    if (adbAcik == 1) {
        out += Finding(
            title = "USB hata ayıklama AÇIK",
            detail = "Cihaza USB ile bağlanan bir bilgisayar, yetkilendirilmişse uygulamanın " +
                "verilerine ve ekranına erişebilir. Kullanmıyorsan Ayarlar → Geliştirici " +
                "seçenekleri'nden kapat.",
            severity = Severity.HIGH,
        )
    }
    // When ADB is on, the developer-options warning is suppressed because the HIGH ADB finding
    // already implies it.
    if (devAcik == 1 && adbAcik != 1) {
        out += Finding(
            title = "Geliştirici seçenekleri açık",
            detail = "Tek başına tehlike değil, ama USB hata ayıklamayı ve başka riskli ayarları " +
                "erişilebilir kılar. Kullanmıyorsan kapat.",
            severity = Severity.WARN,
        )
    }
    return out
}

/**
 * Arka plan çalışmasının bedelini açıkça söyler. Ayar bir SEÇENEK: varsayılan
 * kapalı (telefon arka plandayken ele geçerse anahtar bulunmasın diye). Açılırsa
 * mesaj kaçırma azalır ama anahtarlar arka planda da RAM'de durur.
 */
private fun backgroundNote(): Finding =
    Finding(
        title = "Arka planda çalışma",
        detail = "Varsayılan: gardelin arka planda ÇALIŞMAZ — uygulamayı kapattığında ya da " +
            "başka bir uygulamaya geçtiğinde oturum kilitlenir ve anahtarlar silinir (telefon " +
            "arka plandayken ele geçerse anahtar bulunmasın diye). Bedeli: mesajlar yalnız " +
            "uygulama AÇIK ve ÖNDEYKEN gelir; bildirim almazsın. Kaçırdığın mesajlar " +
            "kaybolmaz, relay'de 7 gün durur. İsteğe bağlı: Ayarlar → Gelişmiş → \"Arka " +
            "planda alım\" açılırsa uygulama arka planda da yoklar; daha çok internet ve " +
            "şarj harcar, kalıcı bir bildirim görünür ve oturum KİLİTLENMEZ (anahtarlar " +
            "arka planda RAM'de kalır; ekran kilidi tek engel olur). En fazla 8 saat: " +
            "sonra oturum kendini kilitler.",
        severity = Severity.INFO,
    )

/** FLAG_SECURE'un neyi engelleyip neyi engellemediğini söyler. */
private fun screenCaptureNote(): Finding =
    Finding(
        title = "Ekran görüntüsü/kaydı",
        detail = "Uygulamanın pencereleri FLAG_SECURE ile işaretli: başka uygulamalar ekran " +
            "görüntüsü alamaz ve ekran kaydında burası siyah çıkar. ⚠️ Ekranı kameraya tutan " +
            "birini ya da root düzeyinde çalışan bir implantı bu engellemez.",
        severity = Severity.INFO,
    )
