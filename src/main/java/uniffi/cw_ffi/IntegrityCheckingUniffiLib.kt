/*
 * Declares the JNA binding to native functions that take no arguments and return a contract
 * version or a 16-bit checksum; the symbol names pair the checksums with a constructor, free
 * functions and engine methods. When JNA loads this interface, each Kotlin method resolves to the
 * native symbol with exactly its own name, and a call just returns that number. Because none of
 * them needs an engine or any other input, they can be called as soon as the library is loaded,
 * before any object exists.
 */
package uniffi.cw_ffi

import com.sun.jna.Library

/**
 * Extending the Library marker gives JNA a proxy whose calls go to the loaded native library. The
 * proxy looks a function up by name on its first call, so a missing or renamed export fails with a
 * link error only when that method is invoked, not at load time.
 */
internal interface IntegrityCheckingUniffiLib : Library {

    /**
     * This is the only entry whose name refers to no constructor, function or method, and the only
     * one returning UInt rather than UShort.
     */
    fun ffi_cw_ffi_uniffi_contract_version(

    ): UInt

    /**
     * This is the only constructor checksum here. Its value is unsigned 16-bit, so any comparison
     * must treat it as 0 to 65535, not as a signed Short.
     */
    fun uniffi_cw_ffi_checksum_constructor_engine_new(

    ): UShort

    /**
     * The five func entries, audio_mime through mime_jpeg, have no engine segment in their names.
     * The whole list is in alphabetical order of symbol name, which makes a missing or duplicated
     * entry easy to spot.
     */
    fun uniffi_cw_ffi_checksum_func_audio_mime(

    ): UShort

    fun uniffi_cw_ffi_checksum_func_classify_scan(

    ): UShort

    fun uniffi_cw_ffi_checksum_func_max_media_bytes(

    ): UShort

    fun uniffi_cw_ffi_checksum_func_mime_audio(

    ): UShort

    fun uniffi_cw_ffi_checksum_func_mime_jpeg(

    ): UShort

    /**
     * From here to the end, every entry follows the method_engine pattern.
     */
    fun uniffi_cw_ffi_checksum_method_engine_accept_deputy_qr(

    ): UShort

    fun uniffi_cw_ffi_checksum_method_engine_accept_invite(

    ): UShort

    fun uniffi_cw_ffi_checksum_method_engine_assign_deputy(

    ): UShort

    fun uniffi_cw_ffi_checksum_method_engine_background_sweep(

    ): UShort

    /**
     * This entry is bound like every other one: the Kotlin name must match the native export
     * character for character, so it must not be renamed.
     */
    fun uniffi_cw_ffi_checksum_method_engine_bekleyen_uye_adini_uygula(

    ): UShort

    fun uniffi_cw_ffi_checksum_method_engine_cancel_invite(

    ): UShort

    fun uniffi_cw_ffi_checksum_method_engine_clear_deputy(

    ): UShort

    fun uniffi_cw_ffi_checksum_method_engine_close_contact(

    ): UShort

    fun uniffi_cw_ffi_checksum_method_engine_configure(

    ): UShort

    fun uniffi_cw_ffi_checksum_method_engine_create_account(

    ): UShort

    fun uniffi_cw_ffi_checksum_method_engine_create_deputy_qr(

    ): UShort

    fun uniffi_cw_ffi_checksum_method_engine_create_group_invite(

    ): UShort

    fun uniffi_cw_ffi_checksum_method_engine_create_invite(

    ): UShort

    /**
     * create_invite and create_invite_inner are separate native symbols with separate checksums,
     * so each needs its own declaration.
     */
    fun uniffi_cw_ffi_checksum_method_engine_create_invite_inner(

    ): UShort

    fun uniffi_cw_ffi_checksum_method_engine_delete_contact(

    ): UShort

    fun uniffi_cw_ffi_checksum_method_engine_deputy_wipe_apply(

    ): UShort

    fun uniffi_cw_ffi_checksum_method_engine_drain_inbox(

    ): UShort

    fun uniffi_cw_ffi_checksum_method_engine_drain_inbox_media(

    ): UShort

    fun uniffi_cw_ffi_checksum_method_engine_group_admit(

    ): UShort

    fun uniffi_cw_ffi_checksum_method_engine_group_create(

    ): UShort

    fun uniffi_cw_ffi_checksum_method_engine_group_disband(

    ): UShort

    fun uniffi_cw_ffi_checksum_method_engine_group_friend_accept(

    ): UShort

    fun uniffi_cw_ffi_checksum_method_engine_group_friend_reject(

    ): UShort

    fun uniffi_cw_ffi_checksum_method_engine_group_friend_request(

    ): UShort

    fun uniffi_cw_ffi_checksum_method_engine_group_friend_requests(

    ): UShort

    fun uniffi_cw_ffi_checksum_method_engine_group_has_pending_publish(

    ): UShort

    fun uniffi_cw_ffi_checksum_method_engine_group_join_req_dismiss(

    ): UShort

    fun uniffi_cw_ffi_checksum_method_engine_group_join_reqs(

    ): UShort

    fun uniffi_cw_ffi_checksum_method_engine_group_join_request(

    ): UShort

    fun uniffi_cw_ffi_checksum_method_engine_group_leave(

    ): UShort

    fun uniffi_cw_ffi_checksum_method_engine_group_my_pk(

    ): UShort

    fun uniffi_cw_ffi_checksum_method_engine_group_poll_tick(

    ): UShort

    fun uniffi_cw_ffi_checksum_method_engine_group_remove_member(

    ): UShort

    fun uniffi_cw_ffi_checksum_method_engine_group_rename(

    ): UShort

    fun uniffi_cw_ffi_checksum_method_engine_group_retry_publish(

    ): UShort

    fun uniffi_cw_ffi_checksum_method_engine_group_send(

    ): UShort

    fun uniffi_cw_ffi_checksum_method_engine_group_send_media(

    ): UShort

    fun uniffi_cw_ffi_checksum_method_engine_group_set_my_name(

    ): UShort

    fun uniffi_cw_ffi_checksum_method_engine_group_sync(

    ): UShort

    /**
     * groups and group_sync differ only by an underscore; the name match is exact, so neither can
     * resolve to the other.
     */
    fun uniffi_cw_ffi_checksum_method_engine_groups(

    ): UShort

    fun uniffi_cw_ffi_checksum_method_engine_has_bridge_transport(

    ): UShort

    fun uniffi_cw_ffi_checksum_method_engine_has_channel(

    ): UShort

    fun uniffi_cw_ffi_checksum_method_engine_has_default_relay(

    ): UShort

    fun uniffi_cw_ffi_checksum_method_engine_inbox_count(

    ): UShort

    fun uniffi_cw_ffi_checksum_method_engine_inbox_pending(

    ): UShort

    fun uniffi_cw_ffi_checksum_method_engine_is_tor_ready(

    ): UShort

    fun uniffi_cw_ffi_checksum_method_engine_is_unlocked(

    ): UShort

    fun uniffi_cw_ffi_checksum_method_engine_keystore_status(

    ): UShort

    fun uniffi_cw_ffi_checksum_method_engine_last_recv_timing(

    ): UShort

    fun uniffi_cw_ffi_checksum_method_engine_last_send_timing(

    ): UShort

    fun uniffi_cw_ffi_checksum_method_engine_list_contacts(

    ): UShort

    fun uniffi_cw_ffi_checksum_method_engine_lock(

    ): UShort

    fun uniffi_cw_ffi_checksum_method_engine_mark_sas_verified(

    ): UShort

    fun uniffi_cw_ffi_checksum_method_engine_max_contacts(

    ): UShort

    fun uniffi_cw_ffi_checksum_method_engine_memory_lock_warning(

    ): UShort

    fun uniffi_cw_ffi_checksum_method_engine_next_poll_delay_secs(

    ): UShort

    fun uniffi_cw_ffi_checksum_method_engine_open_contact(

    ): UShort

    fun uniffi_cw_ffi_checksum_method_engine_pair_approve(

    ): UShort

    fun uniffi_cw_ffi_checksum_method_engine_pair_pending_sas(

    ): UShort

    fun uniffi_cw_ffi_checksum_method_engine_pair_reject(

    ): UShort

    fun uniffi_cw_ffi_checksum_method_engine_pair_request_pending(

    ): UShort

    fun uniffi_cw_ffi_checksum_method_engine_partial_write_warning(

    ): UShort

    fun uniffi_cw_ffi_checksum_method_engine_poll_invite(

    ): UShort

    fun uniffi_cw_ffi_checksum_method_engine_poll_messages(

    ): UShort

    fun uniffi_cw_ffi_checksum_method_engine_rejected_note(

    ): UShort

    fun uniffi_cw_ffi_checksum_method_engine_relay(

    ): UShort

    fun uniffi_cw_ffi_checksum_method_engine_relay_qr(

    ): UShort

    fun uniffi_cw_ffi_checksum_method_engine_send_media(

    ): UShort

    fun uniffi_cw_ffi_checksum_method_engine_send_message(

    ): UShort

    fun uniffi_cw_ffi_checksum_method_engine_send_wipe_to_appointer(

    ): UShort

    fun uniffi_cw_ffi_checksum_method_engine_set_bridges(

    ): UShort

    fun uniffi_cw_ffi_checksum_method_engine_set_petname(

    ): UShort

    fun uniffi_cw_ffi_checksum_method_engine_set_relay(

    ): UShort

    fun uniffi_cw_ffi_checksum_method_engine_set_wipe_limit(

    ): UShort

    fun uniffi_cw_ffi_checksum_method_engine_start_tor(

    ): UShort

    fun uniffi_cw_ffi_checksum_method_engine_stored_relay(

    ): UShort

    fun uniffi_cw_ffi_checksum_method_engine_take_deputy_wipe_signal(

    ): UShort

    fun uniffi_cw_ffi_checksum_method_engine_take_skipped_groups(

    ): UShort

    fun uniffi_cw_ffi_checksum_method_engine_take_sweep_media_dropped(

    ): UShort

    fun uniffi_cw_ffi_checksum_method_engine_tor_progress(

    ): UShort

    fun uniffi_cw_ffi_checksum_method_engine_unlock_account(

    ): UShort

    fun uniffi_cw_ffi_checksum_method_engine_unlock_gate(

    ): UShort

    /**
     * A newly exported checksum needs its own declaration here with the identical name and a
     * UShort return. JNA does not check the declared return type against the native signature, so
     * a wrong type would silently read the wrong width.
     */
    fun uniffi_cw_ffi_checksum_method_engine_wipe_leftovers(

    ): UShort


}
