package uniffi.cw_ffi

/**
 * These values must match the codes the native side writes into the call status: 0 success, 1 a
 * declared error in error_buf, 2 an unexpected failure or panic.
 */
const val UNIFFI_CALL_SUCCESS = 0.toByte()
const val UNIFFI_CALL_ERROR = 1.toByte()
const val UNIFFI_CALL_UNEXPECTED_ERROR = 2.toByte()

// Runs a native call and turns a failed status into an exception via the given handler.
internal inline fun <U, E: kotlin.Exception> uniffiRustCallWithError(errorHandler: UniffiRustCallStatusErrorHandler<E>, callback: (UniffiRustCallStatus) -> U): U {
    // A fresh status per call: the native side writes its code and error buffer into this object,
    // so sharing one across calls or threads would mix results.
    val status = UniffiRustCallStatus()
    val returnValue = callback(status)
    // The status is read only after the native call returns, because failures come back through
    // the status rather than as a JVM exception. When the status is not success, returnValue is
    // discarded and never reaches the caller.
    uniffiCheckCallStatus(errorHandler, status)
    return returnValue
}

/**
 * The order of checks matters: success returns at once, and only the error code goes to
 * errorHandler. Anything else becomes InternalException, so a panic can never be mistaken for a
 * declared error.
 */
internal fun <E: kotlin.Exception> uniffiCheckCallStatus(errorHandler: UniffiRustCallStatusErrorHandler<E>, status: UniffiRustCallStatus) {
    if (status.isSuccess()) {
        return
    }
    if (status.isError()) {
        throw errorHandler.lift(status.error_buf)
    }
    // A code that is neither success, error nor panic is reported with its raw number so a
    // mismatch between the two sides stays visible.
    if (!status.isPanic()) {
        throw InternalException("Unknown rust call status: ${status.code}")
    }
    // A panic may carry a message in the error buffer
    if (status.error_buf.len > 0) {
        throw InternalException(FfiConverterString.lift(status.error_buf))
    }
    throw InternalException("Rust panic")
}

// Native call whose failures are all reported as InternalException.
internal inline fun <U> uniffiRustCall(callback: (UniffiRustCallStatus) -> U): U {
    // Calls that declare no error type go through here; it uses the same status handling, with the
    // null error handler standing in for a lifter.
    return uniffiRustCallWithError(UniffiNullRustCallStatusErrorHandler, callback)
}

/**
 * Runs a Kotlin implementation that native code called into. Exceptions must not cross back over
 * the boundary, so they are written into callStatus instead. Only kotlin.Exception is caught; an
 * Error thrown by makeCall or writeReturn still propagates out of this function.
 */
inline fun <T> uniffiTraitInterfaceCall(
    callStatus: UniffiRustCallStatus,
    makeCall: () -> T,
    writeReturn: (T) -> Unit,
) {
    try {
        // writeReturn runs only after makeCall returns normally. An exception thrown by
        // writeReturn is caught too and reported as unexpected. On success callStatus is left
        // untouched.
        writeReturn(makeCall())
    } catch (e: kotlin.Exception) {
        callStatus.code = UNIFFI_CALL_UNEXPECTED_ERROR
        // The message sent back is e.toString(), which holds the class name followed by the
        // exception message.
        callStatus.error_buf = FfiConverterString.lower(e.toString())
    }
}

/**
 * E must be reified so the `is E` test works at runtime, which in turn requires the function to be
 * inline.
 */
inline fun <T, reified E: Throwable> uniffiTraitInterfaceCallWithError(
    callStatus: UniffiRustCallStatus,
    makeCall: () -> T,
    writeReturn: (T) -> Unit,
    lowerError: (E) -> RustBuffer.ByValue,
) {
    try {
        writeReturn(makeCall())
    } catch (e: kotlin.Exception) {
        // Only exceptions of the declared type E are lowered with lowerError and reported as code
        // 1; every other exception is reported as code 2 with its toString() text. Because the
        // catch is for kotlin.Exception, an E that is a Throwable but not an Exception never
        // reaches this test.
        if (e is E) {
            callStatus.code = UNIFFI_CALL_ERROR
            callStatus.error_buf = lowerError(e)
        } else {
            callStatus.code = UNIFFI_CALL_UNEXPECTED_ERROR
            callStatus.error_buf = FfiConverterString.lower(e.toString())
        }
    }
}

// Find the library name for a component, respecting the
// `uniffi.component.<componentName>.libraryOverride` JVM property if set.
@Synchronized
internal fun findLibraryName(componentName: String): String {
    val libOverride = System.getProperty("uniffi.component.$componentName.libraryOverride")
    // With no override, JNA resolves the bare name "cw_ffi" to the platform's file name, for
    // example libcw_ffi.so on Linux or cw_ffi.dll on Windows. For this component the property key
    // is uniffi.component.cw_ffi.libraryOverride.
    if (libOverride != null) {
        return libOverride
    }
    return "cw_ffi"
}

/**
 * Fails at first library use rather than at some later call whose signature no longer matches.
 */
internal fun uniffiCheckContractApiVersion(lib: IntegrityCheckingUniffiLib) {
    // The bindings were generated for contract version 29
    if (29 != lib.ffi_cw_ffi_uniffi_contract_version()) {
        throw RuntimeException("UniFFI contract version mismatch: try cleaning and rebuilding your project")
    }
}

/**
 * Checks run in a fixed order and stop at the first mismatch. The message does not say which
 * function failed, so a single changed signature and a wholly wrong library look alike. An
 * expected value changes only together with the native function it guards; editing one without
 * rebuilding the library makes every load fail.
 */
internal fun uniffiCheckApiChecksums(lib: IntegrityCheckingUniffiLib) {
    // The native u16 arrives in a signed Short, so the literal is turned into Short too: values
    // above 32767, such as 49139, wrap to the same 16 bits on both sides.
    if (lib.uniffi_cw_ffi_checksum_func_audio_mime() != 11760.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_cw_ffi_checksum_func_classify_scan() != 49139.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_cw_ffi_checksum_func_max_media_bytes() != 740.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_cw_ffi_checksum_func_mime_audio() != 52766.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_cw_ffi_checksum_func_mime_jpeg() != 41799.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_cw_ffi_checksum_method_engine_accept_deputy_qr() != 27066.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_cw_ffi_checksum_method_engine_accept_invite() != 59236.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_cw_ffi_checksum_method_engine_assign_deputy() != 58227.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_cw_ffi_checksum_method_engine_background_sweep() != 63034.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_cw_ffi_checksum_method_engine_bekleyen_uye_adini_uygula() != 41490.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_cw_ffi_checksum_method_engine_cancel_invite() != 54202.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_cw_ffi_checksum_method_engine_clear_deputy() != 21692.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_cw_ffi_checksum_method_engine_close_contact() != 21019.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_cw_ffi_checksum_method_engine_configure() != 57648.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_cw_ffi_checksum_method_engine_create_account() != 5007.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_cw_ffi_checksum_method_engine_create_deputy_qr() != 62629.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_cw_ffi_checksum_method_engine_create_group_invite() != 26090.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_cw_ffi_checksum_method_engine_create_invite() != 8007.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_cw_ffi_checksum_method_engine_create_invite_inner() != 9111.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_cw_ffi_checksum_method_engine_delete_contact() != 3505.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_cw_ffi_checksum_method_engine_deputy_wipe_apply() != 33037.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_cw_ffi_checksum_method_engine_drain_inbox() != 58894.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_cw_ffi_checksum_method_engine_drain_inbox_media() != 41664.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_cw_ffi_checksum_method_engine_group_admit() != 51655.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_cw_ffi_checksum_method_engine_group_create() != 24510.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_cw_ffi_checksum_method_engine_group_disband() != 41137.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_cw_ffi_checksum_method_engine_group_friend_accept() != 43664.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_cw_ffi_checksum_method_engine_group_friend_reject() != 17258.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_cw_ffi_checksum_method_engine_group_friend_request() != 38658.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_cw_ffi_checksum_method_engine_group_friend_requests() != 57959.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_cw_ffi_checksum_method_engine_group_has_pending_publish() != 1945.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_cw_ffi_checksum_method_engine_group_join_req_dismiss() != 45752.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_cw_ffi_checksum_method_engine_group_join_reqs() != 912.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_cw_ffi_checksum_method_engine_group_join_request() != 40764.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_cw_ffi_checksum_method_engine_group_leave() != 15654.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_cw_ffi_checksum_method_engine_group_my_pk() != 33793.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_cw_ffi_checksum_method_engine_group_poll_tick() != 47698.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_cw_ffi_checksum_method_engine_group_remove_member() != 9117.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_cw_ffi_checksum_method_engine_group_rename() != 49268.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_cw_ffi_checksum_method_engine_group_retry_publish() != 40502.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_cw_ffi_checksum_method_engine_group_send() != 22010.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_cw_ffi_checksum_method_engine_group_send_media() != 13113.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_cw_ffi_checksum_method_engine_group_set_my_name() != 35862.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_cw_ffi_checksum_method_engine_group_sync() != 32883.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_cw_ffi_checksum_method_engine_groups() != 16456.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_cw_ffi_checksum_method_engine_has_bridge_transport() != 31582.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_cw_ffi_checksum_method_engine_has_channel() != 36628.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_cw_ffi_checksum_method_engine_has_default_relay() != 37649.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_cw_ffi_checksum_method_engine_inbox_count() != 6336.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_cw_ffi_checksum_method_engine_inbox_pending() != 53719.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_cw_ffi_checksum_method_engine_is_tor_ready() != 59018.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_cw_ffi_checksum_method_engine_is_unlocked() != 19540.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_cw_ffi_checksum_method_engine_keystore_status() != 25265.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_cw_ffi_checksum_method_engine_last_recv_timing() != 62332.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_cw_ffi_checksum_method_engine_last_send_timing() != 40702.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_cw_ffi_checksum_method_engine_list_contacts() != 14192.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_cw_ffi_checksum_method_engine_lock() != 56094.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_cw_ffi_checksum_method_engine_mark_sas_verified() != 23173.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_cw_ffi_checksum_method_engine_max_contacts() != 26348.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_cw_ffi_checksum_method_engine_memory_lock_warning() != 44199.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_cw_ffi_checksum_method_engine_next_poll_delay_secs() != 14121.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_cw_ffi_checksum_method_engine_open_contact() != 35763.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_cw_ffi_checksum_method_engine_pair_approve() != 29238.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_cw_ffi_checksum_method_engine_pair_pending_sas() != 3654.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_cw_ffi_checksum_method_engine_pair_reject() != 7744.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_cw_ffi_checksum_method_engine_pair_request_pending() != 10734.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_cw_ffi_checksum_method_engine_partial_write_warning() != 62052.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_cw_ffi_checksum_method_engine_poll_invite() != 45843.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_cw_ffi_checksum_method_engine_poll_messages() != 41626.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_cw_ffi_checksum_method_engine_rejected_note() != 28291.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_cw_ffi_checksum_method_engine_relay() != 16302.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_cw_ffi_checksum_method_engine_relay_qr() != 15208.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_cw_ffi_checksum_method_engine_send_media() != 3073.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_cw_ffi_checksum_method_engine_send_message() != 26384.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_cw_ffi_checksum_method_engine_send_wipe_to_appointer() != 6374.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_cw_ffi_checksum_method_engine_set_bridges() != 21868.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_cw_ffi_checksum_method_engine_set_petname() != 59583.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_cw_ffi_checksum_method_engine_set_relay() != 12059.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_cw_ffi_checksum_method_engine_set_wipe_limit() != 11712.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_cw_ffi_checksum_method_engine_start_tor() != 37447.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_cw_ffi_checksum_method_engine_stored_relay() != 29059.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_cw_ffi_checksum_method_engine_take_deputy_wipe_signal() != 43011.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_cw_ffi_checksum_method_engine_take_skipped_groups() != 26622.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_cw_ffi_checksum_method_engine_take_sweep_media_dropped() != 61550.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_cw_ffi_checksum_method_engine_tor_progress() != 24353.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_cw_ffi_checksum_method_engine_unlock_account() != 10818.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_cw_ffi_checksum_method_engine_unlock_gate() != 13487.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_cw_ffi_checksum_method_engine_wipe_leftovers() != 6172.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_cw_ffi_checksum_constructor_engine_new() != 22125.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
}

// Forces the native library to load and pass its integrity checks.
fun uniffiEnsureInitialized() {
    // Touching the property forces the lazy load, so a missing library or a failed version or
    // checksum check throws here instead of at the first real call. The value itself is discarded.
    UniffiLib.INSTANCE
}

// Runs the block, then destroys the receiver, ignoring any error from destroy().
inline fun <T : Disposable?, R> T.use(block: (T) -> R): R =
    try {
        // The block's result or exception is what the caller sees; cleanup runs afterwards in
        // finally.
        block(this)
    } finally {
        // Any Throwable from destroy is swallowed, so a failure during cleanup never replaces the
        // block's result or its exception.
        try {
            this?.destroy()
        } catch (e: Throwable) {
        }
    }

// Prefers java.lang.ref.Cleaner when the runtime has it, otherwise falls back to JNA's cleaner.
internal fun UniffiCleaner.Companion.create(): UniffiCleaner =
    try {
        // Only the class lookup decides the fallback: just ClassNotFoundException is caught, so an
        // error while constructing JavaLangRefCleaner still propagates.
        Class.forName("java.lang.ref.Cleaner")
        JavaLangRefCleaner()
    } catch (e: ClassNotFoundException) {
        UniffiJnaCleaner()
    }

/**
 * The byte array is lowered into a buffer for the call, and the result is lifted as an optional
 * string, so a null here comes straight from the native side.
 */
fun `audioMime`(`bytes`: kotlin.ByteArray): kotlin.String? {
    return FfiConverterOptionalString.lift(
        uniffiRustCall() { status ->
            UniffiLib.INSTANCE.uniffi_cw_ffi_fn_func_audio_mime(
                FfiConverterByteArray.lower(`bytes`), status)
        }
    )
}

/**
 * The text is lowered to a buffer and the returned buffer is lifted into ScanKind. Errors from
 * this call come out as InternalException, because no error type is declared for it.
 */
fun `classifyScan`(`text`: kotlin.String): ScanKind {
    return FfiConverterTypeScanKind.lift(
        uniffiRustCall() { status ->
            UniffiLib.INSTANCE.uniffi_cw_ffi_fn_func_classify_scan(
                FfiConverterString.lower(`text`), status)
        }
    )
}

/**
 * Reads the limit from the native side on every call; the value is not cached here.
 */
fun `maxMediaBytes`(): kotlin.UInt {
    return FfiConverterUInt.lift(
        uniffiRustCall() { status ->
            UniffiLib.INSTANCE.uniffi_cw_ffi_fn_func_max_media_bytes(status)
        }
    )
}

/**
 * Goes through uniffiRustCall, so any failure comes out as InternalException.
 */
fun `mimeAudio`(): kotlin.UByte {
    return FfiConverterUByte.lift(
        uniffiRustCall() { status ->
            UniffiLib.INSTANCE.uniffi_cw_ffi_fn_func_mime_audio(status)
        }
    )
}

/**
 * Same as mimeAudio: an unsigned byte carried as a signed Byte, lifted to UByte.
 */
fun `mimeJpeg`(): kotlin.UByte {
    return FfiConverterUByte.lift(
        uniffiRustCall() { status ->
            UniffiLib.INSTANCE.uniffi_cw_ffi_fn_func_mime_jpeg(status)
        }
    )
}
