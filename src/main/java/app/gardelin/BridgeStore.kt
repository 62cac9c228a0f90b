package app.gardelin

import android.content.Context
import java.io.File
import java.io.IOException
import uniffi.cw_ffi.CwException
import uniffi.cw_ffi.Engine

/**
 * Köprü (bridge) line list + the pluggable transport binary.
 *
 * Layout:
 *  - List  → `filesDir/bridges.txt`, one bridge line per row, written via a temp file + rename.
 *  - Binary → `applicationInfo.nativeLibraryDir/liblyrebird.so`.
 *
 * A missing, unreadable or oversized file is read as an EMPTY list.
 */
object BridgeStore {
    const val FILE = "bridges.txt"

    /** Upper bound on the bridges file we will read — anything larger is treated as corrupt and ignored. */
    private const val MAX_BYTES = 8 * 1024

    /** Absolute path of the bundled transport binary — `nativeLibraryDir/liblyrebird.so`. */
    fun ptPath(context: Context): String =
        File(context.applicationInfo.nativeLibraryDir, "liblyrebird.so").absolutePath

    /** Does this build ship the transport binary? */
    fun hasTransport(context: Context): Boolean = File(ptPath(context)).isFile

    /** Load the saved bridge lines (trimmed; blank/comment lines dropped). Missing/unreadable/OVERSIZED file → empty
     */
    fun load(context: Context): List<String> {
        // FILE is resolved against filesDir on every call, so load and save always touch the same
        // file.
        val f = File(context.filesDir, FILE)
        // Refuse to read an oversized file: treat it as "no bridges".
        if (!f.isFile || f.length() > MAX_BYTES) return emptyList()
        // The length check guards only the size. A read error after it, including a race with
        // delete or rename, still yields an empty list instead of an exception.
        return runCatching { f.readLines().map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") } }
            .getOrElse { emptyList() }
    }

    /** Persist the list. An EMPTY list deletes the file. A non-empty list is written to a temp file and
     *  renamed into place. Throws [IOException] if the file can't be put in place. */
    @Throws(IOException::class)
    fun save(context: Context, lines: List<String>) {
        val f = File(context.filesDir, FILE)
        // Deleting the file also makes load return empty. A failed delete is ignored, so the old
        // list can survive.
        if (lines.isEmpty()) {
            f.delete()
            return
        }
        val tmp = File(context.filesDir, "$FILE.tmp")
        // A trailing newline keeps the file line-terminated. load trims lines and drops blank
        // lines, so the newline adds no entry.
        tmp.writeText(lines.joinToString("\n") + "\n")
        // renameTo can fail where the target exists. The second attempt deletes the target first,
        // which leaves a short window with no file, read as an empty list.
        if (!tmp.renameTo(f)) {
            f.delete(); if (!tmp.renameTo(f)) throw IOException("köprü dosyası yazılamadı")
        }
    }

    /** Hand the saved list + the binary path to the engine and return its result. Propagates [CwException]. */
    @Throws(CwException::class)
    fun apply(context: Context, engine: Engine): UInt =
        engine.setBridges(load(context), ptPath(context))
}
