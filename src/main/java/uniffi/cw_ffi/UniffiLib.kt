/*
 * Binds Kotlin calls to the native cw_ffi library through JNA, which maps each interface method to
 * the native symbol of the same name and converts each argument by its JVM type: Byte is 8 bits,
 * Short 16, Int 32, Long 64, Pointer an address, and RustBuffer.ByValue a struct copied into the
 * call. Callers reach the binding through INSTANCE, whose first read loads the library under a
 * checking interface, runs the version and checksum checks on that proxy, and only then loads it
 * again as UniffiLib. Every function except the rust_future poll, cancel and free ones takes a
 * UniffiRustCallStatus as its last argument. All method_engine_ functions take a Pointer first,
 * and the rust_future functions come in poll, cancel, free and complete groups, one group per
 * result type.
 */
package uniffi.cw_ffi

import com.sun.jna.FunctionMapper
import com.sun.jna.Library
import com.sun.jna.Native
import com.sun.jna.Pointer

// Rust scaffolding symbols; their definitions live in the native library cw_ffi.
internal interface UniffiLib : Library {
    /**
     * Holds two lazy values, each built on its own first read rather than when the interface is
     * loaded.
     */
    companion object {
        /**
         * Kotlin's default lazy is synchronized, so concurrent first readers wait for a single run
         * of this block. If a check throws, no value is stored and the exception reaches the
         * reader; the next read then runs the whole block again, loading the library anew.
         */
        internal val INSTANCE: UniffiLib by lazy {
            // Checks the contract version and the API checksums first, then loads the real binding.
            val lib = Native.load(findLibraryName("cw_ffi"), IntegrityCheckingUniffiLib::class.java, UNSIGNED_NAMES)
            // Runs on the checking proxy before the caller-facing binding exists, so a failed
            // check stops initialization before any UniffiLib function can be reached through
            // INSTANCE.
            uniffiCheckContractApiVersion(lib)
            // Runs only after the version check returns without throwing; if either check throws,
            // the load below never happens.
            uniffiCheckApiChecksums(lib)
            // Loaded with default options, so every method name below must equal its native symbol
            // exactly. All parameter and result types in UniffiLib are signed JVM types, which
            // Kotlin does not mangle, so no function mapper is needed here. JNA looks up a symbol
            // on its first call, so a misspelled or absent name fails with UnsatisfiedLinkError at
            // that call, not during this load.
            Native.load(findLibraryName("cw_ffi"), UniffiLib::class.java)
        }

        /**
         * The checks return unsigned values, and Kotlin gives such interface functions a mangled JVM
         * name ("name-Abc12de"); the native symbol is the part before the dash.
         */
        private val UNSIGNED_NAMES =
            mapOf(Library.OPTION_FUNCTION_MAPPER to FunctionMapper { _, m -> m.name.substringBefore('-') })

        /**
         * A separate lazy, so it is created on the first read of CLEANER rather than together with
         * INSTANCE.
         */
        internal val CLEANER: UniffiCleaner by lazy {
            UniffiCleaner.create()
        }
    }

    /**
     * A JNA Pointer only wraps an address: dropping the returned one in Kotlin releases nothing on
     * the native side, and JNA cannot tell whether a Pointer passed as ptr still addresses a live
     * object.
     */
    fun uniffi_cw_ffi_fn_clone_engine(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): Pointer

    /**
     * The returned Pointer has the same type as the ptr that every method_engine_ function takes
     * first; dataDir crosses as a RustBuffer struct copied into the call.
     */
    fun uniffi_cw_ffi_fn_constructor_engine_new(`dataDir`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Pointer

    /**
     * Returns Unit, so any outcome of this call can reach Kotlin only through uniffi_out_err.
     */
    fun uniffi_cw_ffi_fn_free_engine(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): Unit

    /**
     * Like the other fn_func_ functions, takes no engine Pointer, so it needs only the loaded
     * library and not a constructed engine.
     */
    fun uniffi_cw_ffi_fn_func_audio_mime(`bytes`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_cw_ffi_fn_func_classify_scan(`text`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    /**
     * The limit comes back as a signed Int, so a native value with the top bit set would read here
     * as negative.
     */
    fun uniffi_cw_ffi_fn_func_max_media_bytes(uniffi_out_err: UniffiRustCallStatus): Int

    /**
     * Returns a Byte, the same type as the mime parameter of send_media and group_send_media, so
     * the value can be passed there unchanged.
     */
    fun uniffi_cw_ffi_fn_func_mime_audio(uniffi_out_err: UniffiRustCallStatus): Byte

    fun uniffi_cw_ffi_fn_func_mime_jpeg(uniffi_out_err: UniffiRustCallStatus): Byte

    fun uniffi_cw_ffi_fn_method_engine_accept_deputy_qr(`ptr`: Pointer, `index`: Int, `qr`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit

    fun uniffi_cw_ffi_fn_method_engine_accept_invite(`ptr`: Pointer, `link`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_cw_ffi_fn_method_engine_assign_deputy(`ptr`: Pointer, `index`: Int, uniffi_out_err: UniffiRustCallStatus): Unit

    fun uniffi_cw_ffi_fn_method_engine_background_sweep(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): Int

    /**
     * nowUnix is supplied by the caller as a 64-bit Long, as in every function here with that
     * parameter.
     */
    fun uniffi_cw_ffi_fn_method_engine_bekleyen_uye_adini_uygula(`ptr`: Pointer, `nowUnix`: Long, uniffi_out_err: UniffiRustCallStatus): Unit

    fun uniffi_cw_ffi_fn_method_engine_cancel_invite(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): Byte

    fun uniffi_cw_ffi_fn_method_engine_clear_deputy(`ptr`: Pointer, `index`: Int, uniffi_out_err: UniffiRustCallStatus): Unit

    fun uniffi_cw_ffi_fn_method_engine_close_contact(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): Unit

    /**
     * A Short holds -32768 to 32767; port 9050 passes as is, while 40000 must go in as
     * 40000.toShort(), which reads -25536 in Kotlin but carries the same 16 bits.
     */
    fun uniffi_cw_ffi_fn_method_engine_configure(`ptr`: Pointer, `socksPort`: Short, `relayOnion`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit

    /**
     * Four RustBuffer arguments in a fixed order; JNA checks only types, so swapping two of them
     * still compiles and reaches the native symbol with the values in the wrong slots.
     */
    fun uniffi_cw_ffi_fn_method_engine_create_account(`ptr`: Pointer, `masterKey`: RustBuffer.ByValue, `unlockPw`: RustBuffer.ByValue, `decoyPw`: RustBuffer.ByValue, `wipePw`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit

    fun uniffi_cw_ffi_fn_method_engine_create_deputy_qr(`ptr`: Pointer, `index`: Int, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_cw_ffi_fn_method_engine_create_group_invite(`ptr`: Pointer, `ttlSecs`: Int, `groupIndex`: Byte, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_cw_ffi_fn_method_engine_create_invite(`ptr`: Pointer, `ttlSecs`: Int, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    /**
     * groupIndex here is a RustBuffer, unlike the Byte groupIndex of create_group_invite, so the
     * two symbols take that value in different encodings.
     */
    fun uniffi_cw_ffi_fn_method_engine_create_invite_inner(`ptr`: Pointer, `ttlSecs`: Int, `groupIndex`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_cw_ffi_fn_method_engine_delete_contact(`ptr`: Pointer, `index`: Int, `notify`: Byte, uniffi_out_err: UniffiRustCallStatus): Unit

    fun uniffi_cw_ffi_fn_method_engine_deputy_wipe_apply(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): Unit

    /**
     * index crosses as a Byte, -128 to 127; an index of 200 goes in as 200.toByte(), which reads
     * -56 in Kotlin but carries the same 8 bits.
     */
    fun uniffi_cw_ffi_fn_method_engine_drain_inbox(`ptr`: Pointer, `index`: Byte, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_cw_ffi_fn_method_engine_drain_inbox_media(`ptr`: Pointer, `index`: Byte, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_cw_ffi_fn_method_engine_group_admit(`ptr`: Pointer, `index`: Byte, `contact`: Byte, `nowUnix`: Long, uniffi_out_err: UniffiRustCallStatus): Unit

    fun uniffi_cw_ffi_fn_method_engine_group_create(`ptr`: Pointer, `nowUnix`: Long, uniffi_out_err: UniffiRustCallStatus): Byte

    fun uniffi_cw_ffi_fn_method_engine_group_disband(`ptr`: Pointer, `index`: Byte, `nowUnix`: Long, `force`: Byte, uniffi_out_err: UniffiRustCallStatus): Byte

    fun uniffi_cw_ffi_fn_method_engine_group_friend_accept(`ptr`: Pointer, `index`: Byte, `fromIdx`: Byte, `nowUnix`: Long, uniffi_out_err: UniffiRustCallStatus): Int

    fun uniffi_cw_ffi_fn_method_engine_group_friend_reject(`ptr`: Pointer, `index`: Byte, `fromIdx`: Byte, uniffi_out_err: UniffiRustCallStatus): Unit

    fun uniffi_cw_ffi_fn_method_engine_group_friend_request(`ptr`: Pointer, `index`: Byte, `memberIdx`: Byte, `nowUnix`: Long, uniffi_out_err: UniffiRustCallStatus): Unit

    fun uniffi_cw_ffi_fn_method_engine_group_friend_requests(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    /**
     * Byte results, here and in the has_ and is_ functions, arrive as raw 8 bits; JNA does not
     * turn them into a Boolean.
     */
    fun uniffi_cw_ffi_fn_method_engine_group_has_pending_publish(`ptr`: Pointer, `index`: Byte, uniffi_out_err: UniffiRustCallStatus): Byte

    fun uniffi_cw_ffi_fn_method_engine_group_join_req_dismiss(`ptr`: Pointer, `contact`: Byte, uniffi_out_err: UniffiRustCallStatus): Unit

    fun uniffi_cw_ffi_fn_method_engine_group_join_reqs(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    /**
     * contact is an Int here but a Byte in group_admit and group_join_req_dismiss, so a value must
     * be converted to the width each symbol declares.
     */
    fun uniffi_cw_ffi_fn_method_engine_group_join_request(`ptr`: Pointer, `contact`: Int, uniffi_out_err: UniffiRustCallStatus): Unit

    fun uniffi_cw_ffi_fn_method_engine_group_leave(`ptr`: Pointer, `index`: Byte, uniffi_out_err: UniffiRustCallStatus): Byte

    fun uniffi_cw_ffi_fn_method_engine_group_my_pk(`ptr`: Pointer, `adminContact`: Byte, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_cw_ffi_fn_method_engine_group_poll_tick(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_cw_ffi_fn_method_engine_group_remove_member(`ptr`: Pointer, `index`: Byte, `memberIdx`: Byte, `nowUnix`: Long, uniffi_out_err: UniffiRustCallStatus): Byte

    fun uniffi_cw_ffi_fn_method_engine_group_rename(`ptr`: Pointer, `index`: Byte, `name`: RustBuffer.ByValue, `nowUnix`: Long, uniffi_out_err: UniffiRustCallStatus): Unit

    fun uniffi_cw_ffi_fn_method_engine_group_retry_publish(`ptr`: Pointer, `index`: Byte, uniffi_out_err: UniffiRustCallStatus): Byte

    fun uniffi_cw_ffi_fn_method_engine_group_send(`ptr`: Pointer, `index`: Byte, `text`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit

    /**
     * Returns an Int, whereas send_media returns Unit, though both take mime as a Byte and bytes
     * as a RustBuffer.
     */
    fun uniffi_cw_ffi_fn_method_engine_group_send_media(`ptr`: Pointer, `index`: Byte, `mime`: Byte, `bytes`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Int

    fun uniffi_cw_ffi_fn_method_engine_group_set_my_name(`ptr`: Pointer, `index`: Byte, `name`: RustBuffer.ByValue, `nowUnix`: Long, uniffi_out_err: UniffiRustCallStatus): Byte

    fun uniffi_cw_ffi_fn_method_engine_group_sync(`ptr`: Pointer, `index`: Byte, `nowUnix`: Long, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_cw_ffi_fn_method_engine_groups(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_cw_ffi_fn_method_engine_has_bridge_transport(`ptr`: Pointer, `ptPath`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Byte

    fun uniffi_cw_ffi_fn_method_engine_has_channel(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): Byte

    fun uniffi_cw_ffi_fn_method_engine_has_default_relay(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): Byte

    fun uniffi_cw_ffi_fn_method_engine_inbox_count(`ptr`: Pointer, `index`: Byte, uniffi_out_err: UniffiRustCallStatus): Int

    fun uniffi_cw_ffi_fn_method_engine_inbox_pending(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_cw_ffi_fn_method_engine_is_tor_ready(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): Byte

    fun uniffi_cw_ffi_fn_method_engine_is_unlocked(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): Byte

    fun uniffi_cw_ffi_fn_method_engine_keystore_status(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_cw_ffi_fn_method_engine_last_recv_timing(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_cw_ffi_fn_method_engine_last_send_timing(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_cw_ffi_fn_method_engine_list_contacts(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_cw_ffi_fn_method_engine_lock(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): Unit

    fun uniffi_cw_ffi_fn_method_engine_mark_sas_verified(`ptr`: Pointer, `index`: Int, uniffi_out_err: UniffiRustCallStatus): Unit

    fun uniffi_cw_ffi_fn_method_engine_max_contacts(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): Int

    fun uniffi_cw_ffi_fn_method_engine_memory_lock_warning(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_cw_ffi_fn_method_engine_next_poll_delay_secs(`ptr`: Pointer, `baseSecs`: Int, uniffi_out_err: UniffiRustCallStatus): Int

    fun uniffi_cw_ffi_fn_method_engine_open_contact(`ptr`: Pointer, `index`: Int, uniffi_out_err: UniffiRustCallStatus): Unit

    fun uniffi_cw_ffi_fn_method_engine_pair_approve(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_cw_ffi_fn_method_engine_pair_pending_sas(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_cw_ffi_fn_method_engine_pair_reject(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): Unit

    fun uniffi_cw_ffi_fn_method_engine_pair_request_pending(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): Byte

    fun uniffi_cw_ffi_fn_method_engine_partial_write_warning(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): Byte

    fun uniffi_cw_ffi_fn_method_engine_poll_invite(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_cw_ffi_fn_method_engine_poll_messages(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_cw_ffi_fn_method_engine_rejected_note(`ptr`: Pointer, `tries`: Int, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_cw_ffi_fn_method_engine_relay(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_cw_ffi_fn_method_engine_relay_qr(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_cw_ffi_fn_method_engine_send_media(`ptr`: Pointer, `mime`: Byte, `bytes`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit

    fun uniffi_cw_ffi_fn_method_engine_send_message(`ptr`: Pointer, `text`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit

    fun uniffi_cw_ffi_fn_method_engine_send_wipe_to_appointer(`ptr`: Pointer, `index`: Int, uniffi_out_err: UniffiRustCallStatus): Unit

    /**
     * Takes two RustBuffers, lines then ptPath, and returns an Int; has_bridge_transport takes the
     * same ptPath buffer type on its own.
     */
    fun uniffi_cw_ffi_fn_method_engine_set_bridges(`ptr`: Pointer, `lines`: RustBuffer.ByValue, `ptPath`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Int

    fun uniffi_cw_ffi_fn_method_engine_set_petname(`ptr`: Pointer, `index`: Int, `name`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit

    fun uniffi_cw_ffi_fn_method_engine_set_relay(`ptr`: Pointer, `relayOnion`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit

    fun uniffi_cw_ffi_fn_method_engine_set_wipe_limit(`ptr`: Pointer, `masterKey`: RustBuffer.ByValue, `limit`: Int, uniffi_out_err: UniffiRustCallStatus): Unit

    fun uniffi_cw_ffi_fn_method_engine_start_tor(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): Unit

    fun uniffi_cw_ffi_fn_method_engine_stored_relay(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_cw_ffi_fn_method_engine_take_deputy_wipe_signal(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): Byte

    fun uniffi_cw_ffi_fn_method_engine_take_skipped_groups(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): Int

    fun uniffi_cw_ffi_fn_method_engine_take_sweep_media_dropped(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): Int

    fun uniffi_cw_ffi_fn_method_engine_tor_progress(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_cw_ffi_fn_method_engine_unlock_account(`ptr`: Pointer, `masterKey`: RustBuffer.ByValue, `password`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_cw_ffi_fn_method_engine_unlock_gate(`ptr`: Pointer, `masterKey`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_cw_ffi_fn_method_engine_wipe_leftovers(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    /**
     * size is a 64-bit Long; the buffer comes back by value, so Kotlin holds its own copy of the
     * struct's fields.
     */
    fun ffi_cw_ffi_rustbuffer_alloc(`size`: Long, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    /**
     * ForeignBytes.ByValue is copied into the call the same way as RustBuffer.ByValue, and the
     * result is a separate RustBuffer struct.
     */
    fun ffi_cw_ffi_rustbuffer_from_bytes(`bytes`: ForeignBytes.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun ffi_cw_ffi_rustbuffer_free(`buf`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit

    /**
     * Returns a RustBuffer by value rather than writing into the argument, which JNA copied into
     * the call.
     */
    fun ffi_cw_ffi_rustbuffer_reserve(`buf`: RustBuffer.ByValue, `additional`: Long, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    /**
     * JNA frees the native stub of a callback object once that object is garbage collected, so
     * callback must stay strongly referenced for as long as native code may call it. callbackData
     * is a plain 64-bit Long.
     */
    fun ffi_cw_ffi_rust_future_poll_u8(`handle`: Long, `callback`: UniffiRustFutureContinuationCallback, `callbackData`: Long): Unit

    /**
     * Unlike complete, the cancel and free functions take only the handle and no status argument,
     * so they report nothing back to Kotlin.
     */
    fun ffi_cw_ffi_rust_future_cancel_u8(`handle`: Long): Unit

    fun ffi_cw_ffi_rust_future_free_u8(`handle`: Long): Unit

    /**
     * u8 and i8 both complete to Byte, so the same 8 bits come back either way; an unsigned 255
     * reads as -1.
     */
    fun ffi_cw_ffi_rust_future_complete_u8(`handle`: Long, uniffi_out_err: UniffiRustCallStatus): Byte

    fun ffi_cw_ffi_rust_future_poll_i8(`handle`: Long, `callback`: UniffiRustFutureContinuationCallback, `callbackData`: Long): Unit

    fun ffi_cw_ffi_rust_future_cancel_i8(`handle`: Long): Unit

    fun ffi_cw_ffi_rust_future_free_i8(`handle`: Long): Unit

    fun ffi_cw_ffi_rust_future_complete_i8(`handle`: Long, uniffi_out_err: UniffiRustCallStatus): Byte

    fun ffi_cw_ffi_rust_future_poll_u16(`handle`: Long, `callback`: UniffiRustFutureContinuationCallback, `callbackData`: Long): Unit

    fun ffi_cw_ffi_rust_future_cancel_u16(`handle`: Long): Unit

    fun ffi_cw_ffi_rust_future_free_u16(`handle`: Long): Unit

    /**
     * u16 and i16 both come back as Short; an unsigned 65535 reads as -1.
     */
    fun ffi_cw_ffi_rust_future_complete_u16(`handle`: Long, uniffi_out_err: UniffiRustCallStatus): Short

    fun ffi_cw_ffi_rust_future_poll_i16(`handle`: Long, `callback`: UniffiRustFutureContinuationCallback, `callbackData`: Long): Unit

    fun ffi_cw_ffi_rust_future_cancel_i16(`handle`: Long): Unit

    fun ffi_cw_ffi_rust_future_free_i16(`handle`: Long): Unit

    fun ffi_cw_ffi_rust_future_complete_i16(`handle`: Long, uniffi_out_err: UniffiRustCallStatus): Short

    fun ffi_cw_ffi_rust_future_poll_u32(`handle`: Long, `callback`: UniffiRustFutureContinuationCallback, `callbackData`: Long): Unit

    fun ffi_cw_ffi_rust_future_cancel_u32(`handle`: Long): Unit

    fun ffi_cw_ffi_rust_future_free_u32(`handle`: Long): Unit

    /**
     * u32 and i32 both come back as Int; an unsigned 4294967295 reads as -1.
     */
    fun ffi_cw_ffi_rust_future_complete_u32(`handle`: Long, uniffi_out_err: UniffiRustCallStatus): Int

    fun ffi_cw_ffi_rust_future_poll_i32(`handle`: Long, `callback`: UniffiRustFutureContinuationCallback, `callbackData`: Long): Unit

    fun ffi_cw_ffi_rust_future_cancel_i32(`handle`: Long): Unit

    fun ffi_cw_ffi_rust_future_free_i32(`handle`: Long): Unit

    fun ffi_cw_ffi_rust_future_complete_i32(`handle`: Long, uniffi_out_err: UniffiRustCallStatus): Int

    fun ffi_cw_ffi_rust_future_poll_u64(`handle`: Long, `callback`: UniffiRustFutureContinuationCallback, `callbackData`: Long): Unit

    fun ffi_cw_ffi_rust_future_cancel_u64(`handle`: Long): Unit

    fun ffi_cw_ffi_rust_future_free_u64(`handle`: Long): Unit

    /**
     * u64 completes to Long; values of 2^63 and above read as negative, with 2^63 itself reading
     * as Long.MIN_VALUE.
     */
    fun ffi_cw_ffi_rust_future_complete_u64(`handle`: Long, uniffi_out_err: UniffiRustCallStatus): Long

    fun ffi_cw_ffi_rust_future_poll_i64(`handle`: Long, `callback`: UniffiRustFutureContinuationCallback, `callbackData`: Long): Unit

    fun ffi_cw_ffi_rust_future_cancel_i64(`handle`: Long): Unit

    fun ffi_cw_ffi_rust_future_free_i64(`handle`: Long): Unit

    fun ffi_cw_ffi_rust_future_complete_i64(`handle`: Long, uniffi_out_err: UniffiRustCallStatus): Long

    fun ffi_cw_ffi_rust_future_poll_f32(`handle`: Long, `callback`: UniffiRustFutureContinuationCallback, `callbackData`: Long): Unit

    fun ffi_cw_ffi_rust_future_cancel_f32(`handle`: Long): Unit

    fun ffi_cw_ffi_rust_future_free_f32(`handle`: Long): Unit

    fun ffi_cw_ffi_rust_future_complete_f32(`handle`: Long, uniffi_out_err: UniffiRustCallStatus): Float

    fun ffi_cw_ffi_rust_future_poll_f64(`handle`: Long, `callback`: UniffiRustFutureContinuationCallback, `callbackData`: Long): Unit

    fun ffi_cw_ffi_rust_future_cancel_f64(`handle`: Long): Unit

    fun ffi_cw_ffi_rust_future_free_f64(`handle`: Long): Unit

    fun ffi_cw_ffi_rust_future_complete_f64(`handle`: Long, uniffi_out_err: UniffiRustCallStatus): Double

    fun ffi_cw_ffi_rust_future_poll_pointer(`handle`: Long, `callback`: UniffiRustFutureContinuationCallback, `callbackData`: Long): Unit

    fun ffi_cw_ffi_rust_future_cancel_pointer(`handle`: Long): Unit

    fun ffi_cw_ffi_rust_future_free_pointer(`handle`: Long): Unit

    /**
     * Returns a raw Pointer, the same type the engine constructor returns.
     */
    fun ffi_cw_ffi_rust_future_complete_pointer(`handle`: Long, uniffi_out_err: UniffiRustCallStatus): Pointer

    fun ffi_cw_ffi_rust_future_poll_rust_buffer(`handle`: Long, `callback`: UniffiRustFutureContinuationCallback, `callbackData`: Long): Unit

    fun ffi_cw_ffi_rust_future_cancel_rust_buffer(`handle`: Long): Unit

    fun ffi_cw_ffi_rust_future_free_rust_buffer(`handle`: Long): Unit

    /**
     * Returns the RustBuffer struct by value, as the synchronous functions returning
     * RustBuffer.ByValue do.
     */
    fun ffi_cw_ffi_rust_future_complete_rust_buffer(`handle`: Long, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun ffi_cw_ffi_rust_future_poll_void(`handle`: Long, `callback`: UniffiRustFutureContinuationCallback, `callbackData`: Long): Unit

    fun ffi_cw_ffi_rust_future_cancel_void(`handle`: Long): Unit

    fun ffi_cw_ffi_rust_future_free_void(`handle`: Long): Unit

    /**
     * Returns Unit; like every complete_ function it takes a status argument, unlike the matching
     * poll, cancel and free.
     */
    fun ffi_cw_ffi_rust_future_complete_void(`handle`: Long, uniffi_out_err: UniffiRustCallStatus): Unit

}
