package app.gardelin

import android.content.Context
import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyInfo
import android.security.keystore.KeyProperties
import java.io.File
import java.io.FileOutputStream
import java.io.RandomAccessFile
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import java.security.KeyStore
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.GCMParameterSpec

/**
 * Master anahtarı Android Keystore kullanımıyla depolama
 * — Sarma anahtarı keystore içerisinde oluşturulur ve cihazda tutulur.
 * — API 28+ cihazlarda sarma anahtarı yalnızca ekran kilidi açıkken kullanılabilir.
 * — Önce StrongBox destekli anahtar denenir; olmazsa normal keystore anahtarı üretilir.
 */
object MasterKeyStore {

    private const val KEY_ALIAS = "_androidx_security_master_key_"
    private const val ANDROID_KEYSTORE = "AndroidKeyStore"
    private const val WRAPPED_FILE = "master.bin"  // filesDir altında

    private const val GCM_TAG_BITS = 128
    private const val IV_LEN = 12  // GCM için önerilen IV uzunluğu
    private const val MASTER_LEN = 32  // 256-bit master anahtarı

    /** Depolanmış wrapped master mevcut mu (yani bu cihazda kurulum yapılmış mı). */
    fun exists(ctx: Context): Boolean =
        File(ctx.filesDir, WRAPPED_FILE).exists()

    /** Yeni master üretir, keystore anahtarıyla sarar, atomik yazar, ÇÖZÜLMÜŞ master'ı döner. */
    fun createMaster(ctx: Context): ByteArray {
        // A fresh 32-byte master from SecureRandom; it is returned unwrapped, so the caller owns
        // clearing it.
        val master = ByteArray(MASTER_LEN).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance("AES/GCM/NoPadding").apply {
            init(Cipher.ENCRYPT_MODE, getOrCreateWrapKey())
        }
        // Cipher.getInstance with no IV lets the keystore pick a random 12-byte IV, read back via
        // cipher.iv below.
        val wrapped = cipher.doFinal(master)              // ct||tag
        val out = File(ctx.filesDir, WRAPPED_FILE)
        val tmp = File(ctx.filesDir, "$WRAPPED_FILE.tmp")
        // Önce geçici dosyaya tam yazılıp diske oturtulur, sonra atomik olarak yeniden adlandırılır.
        FileOutputStream(tmp).use { f ->
            f.write(cipher.iv + wrapped)                  // iv||ct||tag
            // Syncing before the rename means a crash leaves either the old file or a complete new
            // one, never a partial master.bin.
            f.fd.sync()
        }
        // ATOMIC_MOVE throws if the filesystem cannot rename atomically, so no non-atomic copy is
        // done instead.
        Files.move(
            tmp.toPath(), out.toPath(),
            StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE
        )
        return master
    }

    /** Depolanmış master'ı çözer; yoksa ya da bozuksa null. */
    fun loadMaster(ctx: Context): ByteArray? {
        val f = File(ctx.filesDir, WRAPPED_FILE)
        if (!f.exists()) return null
        return try {
            val blob = f.readBytes()
            // The file holds IV (12 bytes) then ciphertext and 16-byte tag; 12 bytes or fewer
            // cannot hold any ciphertext.
            if (blob.size <= IV_LEN) return null
            // Never creates a key here: a missing wrap key means the stored master is
            // unrecoverable, so null is returned.
            val wrapKey = existingWrapKey() ?: return null
            val cipher = Cipher.getInstance("AES/GCM/NoPadding").apply {
                init(
                    Cipher.DECRYPT_MODE, wrapKey,
                    GCMParameterSpec(GCM_TAG_BITS, blob, 0, IV_LEN)
                )
            }
            // Decrypts from offset 12; for a 32-byte master the file is 12 + 32 + 16 = 60 bytes. A
            // tag mismatch throws and becomes null.
            cipher.doFinal(blob, IV_LEN, blob.size - IV_LEN)
        } catch (_: Exception) {
            null                      // bozuk wrapped veya keystore erişim hatası → null
        }
    }

    /**
     * Cihazdaki sarma anahtarını ve diskteki dosyaları siler.
     * Silinemeyenlerin açıklamalarını döner.
     */
    fun wipeMaster(ctx: Context): List<String> {
        val kalanlar = mutableListOf<String>()
        // Sarma anahtarı silinir ve anahtar deposundan gerçekten kalktığı doğrulanır.
        val anahtarSilindi = try {
            val ks = KeyStore.getInstance(ANDROID_KEYSTORE).apply { load(null) }
            // Deletion errors are ignored because containsAlias below decides whether the key is
            // really gone.
            try { ks.deleteEntry(KEY_ALIAS) } catch (_: Exception) {}
            !ks.containsAlias(KEY_ALIAS)
        } catch (_: Exception) {
            false
        }
        if (!anahtarSilindi) kalanlar += "cihazın anahtar deposundaki sarma anahtarı"
        kalanlar += wipeFiles(ctx.filesDir)
        return kalanlar
    }

    /**
     * Listedeki dosyaların içeriğini rastgele baytlarla üzerine yazıp siler;
     * silinemeyenlerin adlarını döner.
     */
    internal fun wipeFiles(dir: File): List<String> {
        val silinemedi = mutableListOf<String>()
        // Names are fixed, so files outside this list are never touched; a missing file is skipped
        // and not reported.
        listOf("master.bin", "keystore.bin", "bridges.txt", "tor-kip", "arka-plan-alim").forEach { ad ->
            val f = File(dir, ad)
            runCatching {
                if (f.isFile) {
                    val boyut = f.length()
                    // "rws" mode writes content and metadata synchronously; overwriting runs in 64
                    // KiB chunks, e.g. a 100000-byte file takes 65536 then 34464.
                    RandomAccessFile(f, "rws").use { raf ->
                        val junk = ByteArray(65_536)
                        val rnd = SecureRandom()
                        var kalan = boyut
                        while (kalan > 0) {
                            rnd.nextBytes(junk)
                            val n = minOf(junk.size.toLong(), kalan).toInt()
                            raf.write(junk, 0, n)
                            kalan -= n
                        }
                        raf.fd.sync()
                    }
                }
            }
            // Deletion runs even if overwriting failed; a name is reported only when the file
            // still exists afterwards.
            f.delete()
            if (f.exists()) silinemedi += ad
        }
        return silinemedi
    }

    /** Sarma anahtarı anahtar deposunda var mı; yoksa yaratmaz. */
    fun keyPresent(): Boolean = existingWrapKey() != null

    private fun existingWrapKey(): SecretKey? = try {
        val ks = KeyStore.getInstance(ANDROID_KEYSTORE).apply { load(null) }
        val k = ks.getKey(KEY_ALIAS, null)
        k as? SecretKey
    } catch (_: Exception) {
        null
    }

    /**
     * Sarma anahtarının SEVİYESİ — "anahtar var" demekle "o anahtar donanımda" demek aynı şey değil.
     */
    fun anahtarSeviyesi(): AnahtarSeviyesi {
        val anahtar = existingWrapKey() ?: return AnahtarSeviyesi.BILINMIYOR
        return try {
            val fabrika = SecretKeyFactory.getInstance(anahtar.algorithm, ANDROID_KEYSTORE)
            val bilgi = fabrika.getKeySpec(anahtar, KeyInfo::class.java) as KeyInfo
            // API 31 öncesinde yalnızca anahtarın güvenli donanımda olup olmadığı sorulabilir.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                when (bilgi.securityLevel) {
                    KeyProperties.SECURITY_LEVEL_STRONGBOX -> AnahtarSeviyesi.STRONGBOX
                    KeyProperties.SECURITY_LEVEL_TRUSTED_ENVIRONMENT -> AnahtarSeviyesi.GUVENLI_DONANIM
                    KeyProperties.SECURITY_LEVEL_SOFTWARE -> AnahtarSeviyesi.YAZILIM
                    else -> AnahtarSeviyesi.BILINMIYOR
                }
            } else if (bilgi.isInsideSecureHardware) AnahtarSeviyesi.GUVENLI_DONANIM
            else AnahtarSeviyesi.YAZILIM
        } catch (_: Exception) {
            AnahtarSeviyesi.BILINMIYOR
        }
    }

    /** AES-GCM sarma anahtarı (Keystore'da). Yoksa yeni üret. */
    private fun getOrCreateWrapKey(): SecretKey {
        // An existing key is always reused, so a new master is wrapped with the same key as any
        // earlier one.
        existingWrapKey()?.let { return it }

        // API 28+ cihazlarda önce StrongBox denenir; olmazsa normal anahtar üretilir.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                return generateWrapKey(strongBox = true)
            } catch (_: Exception) {
                // StrongBox'ta üretilemedi; yarım kalmış bir kayıt olabileceği için alias silinir.
                runCatching {
                    // A failed StrongBox attempt may leave an entry under the alias; deleting it
                    // lets the fallback generate cleanly under the same alias.
                    KeyStore.getInstance(ANDROID_KEYSTORE).apply { load(null) }.deleteEntry(KEY_ALIAS)
                }
            }
        }
        return generateWrapKey(strongBox = false)
    }

    /** AES-256-GCM, şifreleme ve çözme amaçlı keystore anahtarı üretir. */
    private fun generateWrapKey(strongBox: Boolean): SecretKey {
        val kg = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEYSTORE)
        val spec = KeyGenParameterSpec.Builder(
            KEY_ALIAS, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
        )
            .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
            .setKeySize(256)
            // API 28+: cihaz kilitliyken sarma anahtarı kullanılamasın
            .apply { if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) setUnlockedDeviceRequired(true) }
            .apply {
                // İstenirse StrongBox destekli anahtar
                if (strongBox && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) setIsStrongBoxBacked(true)
            }
            .build()
        kg.init(spec)
        return kg.generateKey()
    }
}

/** Kasa anahtarının nerede durduğu + bulgu karşılığı. Saf: test edilebilir. */
fun anahtarSeviyesiBulgusu(seviye: AnahtarSeviyesi): Finding = when (seviye) {
    AnahtarSeviyesi.STRONGBOX -> Finding(
        "Kasa anahtarı ayrı güvenlik yongasında",
        "Sarma anahtarı StrongBox'ta (ayrı, kurcalamaya dayanıklı yonga). İşletim sistemi ele geçse bile anahtar oradan çıkarılamaz.",
        Severity.INFO
    )
    AnahtarSeviyesi.GUVENLI_DONANIM -> Finding(
        "Kasa anahtarı güvenli donanımda",
        "Sarma anahtarı cihazın güvenli donanımında (en az TEE) ve dışa aktarılamaz. " +
            "Android 12'nin altında sistem StrongBox ile TEE'yi ayırt etmemize izin vermiyor; " +
            "StrongBox istendi, alınıp alınmadığı bu sürümde SORULAMIYOR.",
        Severity.INFO
    )
    // This is the only level reported as HIGH, because the copy-and-open risk applies only here.
    AnahtarSeviyesi.YAZILIM -> Finding(
        "Kasa anahtarı YAZILIMDA tutuluyor",
        "Bu cihazda sarma anahtarı donanımda değil. \"Anahtar cihazdan çıkmaz\" güvencesi " +
            "BURADA GEÇERLİ DEĞİL: kasa dosyası ve sarılmış anahtar birlikte kopyalanırsa başka " +
            "bir cihazda şifrenle açılabilir. Cihazı yedekleme/bulut eşitleme kapsamı dışında tut.",
        Severity.HIGH
    )
    // WARN rather than HIGH: an unreadable level gives no guarantee, but it is not shown to be
    // software.
    AnahtarSeviyesi.BILINMIYOR -> Finding(
        "Kasa anahtarının seviyesi okunamadı",
        "Anahtar deposu sorgulanamadı; anahtarın donanımda olup olmadığını SÖYLEYEMİYORUZ. " +
            "Bu bir hata belirtisi değil ama bir güvence de değil.",
        Severity.WARN
    )
}

/**
 * Silinemeyen bir şey kaldıysa açılış uyarısının metni, yoksa "". Saf: test edilebilir.
 *
 *  · [rustKalan] — silinemeyip diskte kalanlar.
 *  · [platformKalan] — kriptografik imhanın yarım kaldığı öğeler; en ağır durum.
 */
fun imhaEksikUyarisi(rustKalan: List<String>, platformKalan: List<String>): String {
    if (rustKalan.isEmpty() && platformKalan.isEmpty()) return ""
    // Platformda da kalan öğeler ikinci cümlede tekrar edilmez.
    val yalnizdisk = rustKalan.filter { it !in platformKalan }
    if (yalnizdisk.isEmpty() && platformKalan.isEmpty()) return ""
    val parca = mutableListOf<String>()
    // Daha ağır durum öne.
    if (platformKalan.isNotEmpty()) {
        // The platform case goes first because it is the heavier one. For example, rust ["a","b"]
        // and platform ["a"] give this sentence listing "a", then a disk sentence listing only
        // "b".
        parca += "\u26a0\ufe0f KRİPTOGRAFİK İMHA TAMAMLANAMADI: ${platformKalan.joinToString(", ")} silinemedi. " +
            "Bu en ağır sonuçtur: kasa dosyası bir kurtarma aracıyla geri getirilebilirse " +
            "şifrenle AÇILABİLİR. Telefonu elden çıkarma — cihazı fabrika ayarlarına döndür."
    }
    if (yalnizdisk.isNotEmpty()) {
        // Only items that are not already named in the platform sentence are listed here.
        parca += "\u26a0\ufe0f İMHA TAMAMLANAMADI: ${yalnizdisk.joinToString(", ")} silinemedi ve diskte KALDI. " +
            "Verin duruyor demektir."
    }
    // The sentences are joined with a single space into one warning string.
    return parca.joinToString(" ")
}

/**
 * Hangi kasa ekranının açılacağı.
 *
 * "new" durumuna önce bakılır; anahtarın yokluğu ancak ondan sonra sıfırlama ekranına götürür.
 */
fun authScreen(status: String, keyPresent: Boolean): AuthScreen = when {
    // Checked before the key: a "new" status opens CREATE even when no key is present, so RESET is
    // only reached for an existing vault that has lost its key.
    status == "new" -> AuthScreen.CREATE
    !keyPresent -> AuthScreen.RESET
    else -> AuthScreen.UNLOCK
}
