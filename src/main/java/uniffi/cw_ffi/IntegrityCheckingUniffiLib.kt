package uniffi.cw_ffi

import com.sun.jna.Library

/**
 * JNA binding used only to verify that the loaded native library matches these Kotlin bindings
 * before any real call is made. Each function takes no arguments and returns a value baked into
 * the native build.
 */
internal interface IntegrityCheckingUniffiLib : Library {

    /**
     * Returns the scaffolding contract version. A mismatch with the version these bindings expect
     * means the calling convention itself differs, so nothing else can be trusted.
     */
    fun ffi_cw_ffi_uniffi_contract_version(

    ): Int

    /**
     * Each checksum is a 16-bit value derived from one exported item's signature. If it differs
     * from the value compiled into the Kotlin side, that item's argument or return layout has
     * changed and calling it would misread memory.
     */
    fun uniffi_cw_ffi_checksum_constructor_engine_new(

    ): Short

    /**
     * Free functions follow the same rule: one checksum per exported function, compared before
     * first use.
     */
    fun uniffi_cw_ffi_checksum_func_audio_mime(

    ): Short

    fun uniffi_cw_ffi_checksum_func_classify_scan(

    ): Short

    fun uniffi_cw_ffi_checksum_func_max_media_bytes(

    ): Short

    fun uniffi_cw_ffi_checksum_func_mime_audio(

    ): Short

    fun uniffi_cw_ffi_checksum_func_mime_jpeg(

    ): Short

    /**
     * Engine methods each carry their own checksum, so changing any single method signature in the
     * native crate is caught here rather than at call time.
     */
    fun uniffi_cw_ffi_checksum_method_engine_accept_deputy_qr(

    ): Short

    fun uniffi_cw_ffi_checksum_method_engine_accept_invite(

    ): Short

    fun uniffi_cw_ffi_checksum_method_engine_assign_deputy(

    ): Short

    fun uniffi_cw_ffi_checksum_method_engine_background_sweep(

    ): Short

    /**
     * The name is kept exactly as exported; JNA resolves the symbol by this name, so it must not
     * be translated or renamed.
     */
    fun uniffi_cw_ffi_checksum_method_engine_bekleyen_uye_adini_uygula(

    ): Short

    fun uniffi_cw_ffi_checksum_method_engine_cancel_invite(

    ): Short

    fun uniffi_cw_ffi_checksum_method_engine_clear_deputy(

    ): Short

    fun uniffi_cw_ffi_checksum_method_engine_close_contact(

    ): Short

    fun uniffi_cw_ffi_checksum_method_engine_configure(

    ): Short

    fun uniffi_cw_ffi_checksum_method_engine_create_account(

    ): Short

    fun uniffi_cw_ffi_checksum_method_engine_create_deputy_qr(

    ): Short

    fun uniffi_cw_ffi_checksum_method_engine_create_group_invite(

    ): Short

    fun uniffi_cw_ffi_checksum_method_engine_create_invite(

    ): Short

    /**
     * This checksum exists even for an inner variant, because every exported symbol is checked,
     * not just the ones the app calls.
     */
    fun uniffi_cw_ffi_checksum_method_engine_create_invite_inner(

    ): Short

    fun uniffi_cw_ffi_checksum_method_engine_delete_contact(

    ): Short

    fun uniffi_cw_ffi_checksum_method_engine_deputy_wipe_apply(

    ): Short

    fun uniffi_cw_ffi_checksum_method_engine_drain_inbox(

    ): Short

    fun uniffi_cw_ffi_checksum_method_engine_drain_inbox_media(

    ): Short

    fun uniffi_cw_ffi_checksum_method_engine_group_admit(

    ): Short

    fun uniffi_cw_ffi_checksum_method_engine_group_create(

    ): Short

    fun uniffi_cw_ffi_checksum_method_engine_group_disband(

    ): Short

    fun uniffi_cw_ffi_checksum_method_engine_group_friend_accept(

    ): Short

    fun uniffi_cw_ffi_checksum_method_engine_group_friend_reject(

    ): Short

    fun uniffi_cw_ffi_checksum_method_engine_group_friend_request(

    ): Short

    fun uniffi_cw_ffi_checksum_method_engine_group_friend_requests(

    ): Short

    fun uniffi_cw_ffi_checksum_method_engine_group_has_pending_publish(

    ): Short

    fun uniffi_cw_ffi_checksum_method_engine_group_join_req_dismiss(

    ): Short

    fun uniffi_cw_ffi_checksum_method_engine_group_join_reqs(

    ): Short

    fun uniffi_cw_ffi_checksum_method_engine_group_join_request(

    ): Short

    fun uniffi_cw_ffi_checksum_method_engine_group_leave(

    ): Short

    fun uniffi_cw_ffi_checksum_method_engine_group_my_pk(

    ): Short

    fun uniffi_cw_ffi_checksum_method_engine_group_poll_tick(

    ): Short

    fun uniffi_cw_ffi_checksum_method_engine_group_remove_member(

    ): Short

    fun uniffi_cw_ffi_checksum_method_engine_group_rename(

    ): Short

    fun uniffi_cw_ffi_checksum_method_engine_group_retry_publish(

    ): Short

    fun uniffi_cw_ffi_checksum_method_engine_group_send(

    ): Short

    fun uniffi_cw_ffi_checksum_method_engine_group_send_media(

    ): Short

    fun uniffi_cw_ffi_checksum_method_engine_group_set_my_name(

    ): Short

    fun uniffi_cw_ffi_checksum_method_engine_group_sync(

    ): Short

    fun uniffi_cw_ffi_checksum_method_engine_groups(

    ): Short

    fun uniffi_cw_ffi_checksum_method_engine_has_bridge_transport(

    ): Short

    fun uniffi_cw_ffi_checksum_method_engine_has_channel(

    ): Short

    fun uniffi_cw_ffi_checksum_method_engine_has_default_relay(

    ): Short

    fun uniffi_cw_ffi_checksum_method_engine_inbox_count(

    ): Short

    fun uniffi_cw_ffi_checksum_method_engine_inbox_pending(

    ): Short

    fun uniffi_cw_ffi_checksum_method_engine_is_tor_ready(

    ): Short

    fun uniffi_cw_ffi_checksum_method_engine_is_unlocked(

    ): Short

    fun uniffi_cw_ffi_checksum_method_engine_keystore_status(

    ): Short

    fun uniffi_cw_ffi_checksum_method_engine_last_recv_timing(

    ): Short

    fun uniffi_cw_ffi_checksum_method_engine_last_send_timing(

    ): Short

    fun uniffi_cw_ffi_checksum_method_engine_list_contacts(

    ): Short

    fun uniffi_cw_ffi_checksum_method_engine_lock(

    ): Short

    fun uniffi_cw_ffi_checksum_method_engine_mark_sas_verified(

    ): Short

    fun uniffi_cw_ffi_checksum_method_engine_max_contacts(

    ): Short

    fun uniffi_cw_ffi_checksum_method_engine_memory_lock_warning(

    ): Short

    fun uniffi_cw_ffi_checksum_method_engine_next_poll_delay_secs(

    ): Short

    fun uniffi_cw_ffi_checksum_method_engine_open_contact(

    ): Short

    fun uniffi_cw_ffi_checksum_method_engine_pair_approve(

    ): Short

    fun uniffi_cw_ffi_checksum_method_engine_pair_pending_sas(

    ): Short

    fun uniffi_cw_ffi_checksum_method_engine_pair_reject(

    ): Short

    fun uniffi_cw_ffi_checksum_method_engine_pair_request_pending(

    ): Short

    fun uniffi_cw_ffi_checksum_method_engine_partial_write_warning(

    ): Short

    fun uniffi_cw_ffi_checksum_method_engine_poll_invite(

    ): Short

    fun uniffi_cw_ffi_checksum_method_engine_poll_messages(

    ): Short

    fun uniffi_cw_ffi_checksum_method_engine_rejected_note(

    ): Short

    fun uniffi_cw_ffi_checksum_method_engine_relay(

    ): Short

    fun uniffi_cw_ffi_checksum_method_engine_relay_qr(

    ): Short

    fun uniffi_cw_ffi_checksum_method_engine_send_media(

    ): Short

    fun uniffi_cw_ffi_checksum_method_engine_send_message(

    ): Short

    fun uniffi_cw_ffi_checksum_method_engine_send_wipe_to_appointer(

    ): Short

    fun uniffi_cw_ffi_checksum_method_engine_set_bridges(

    ): Short

    fun uniffi_cw_ffi_checksum_method_engine_set_petname(

    ): Short

    fun uniffi_cw_ffi_checksum_method_engine_set_relay(

    ): Short

    fun uniffi_cw_ffi_checksum_method_engine_set_wipe_limit(

    ): Short

    fun uniffi_cw_ffi_checksum_method_engine_start_tor(

    ): Short

    fun uniffi_cw_ffi_checksum_method_engine_stored_relay(

    ): Short

    fun uniffi_cw_ffi_checksum_method_engine_take_deputy_wipe_signal(

    ): Short

    fun uniffi_cw_ffi_checksum_method_engine_take_skipped_groups(

    ): Short

    fun uniffi_cw_ffi_checksum_method_engine_take_sweep_media_dropped(

    ): Short

    fun uniffi_cw_ffi_checksum_method_engine_tor_progress(

    ): Short

    fun uniffi_cw_ffi_checksum_method_engine_unlock_account(

    ): Short

    fun uniffi_cw_ffi_checksum_method_engine_unlock_gate(

    ): Short

    /**
     * When adding or removing a native export, this list must change with it, or loading will fail
     * its checksum or symbol lookup.
     */
    fun uniffi_cw_ffi_checksum_method_engine_wipe_leftovers(

    ): Short


}
