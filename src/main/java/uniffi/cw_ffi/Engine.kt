/*
 * Wraps one native engine object behind a JNA Pointer and exposes its operations as Kotlin
 * methods. Every method follows the same path. callWithPointer raises callCounter and hands a
 * handle from uniffiClonePointer to a block. The block lowers Kotlin arguments with the matching
 * FfiConverter and calls the UniffiLib.INSTANCE function with a status out-parameter; the result
 * is then lifted back into a Kotlin value. callCounter and wasDestroyed are the shared state: the
 * count starts at 1 for the owner, and destroy or close removes that 1. Whichever decrement
 * reaches zero runs the cleanable, whose action frees the native object, and after that every
 * method call throws IllegalStateException.
 */
package uniffi.cw_ffi

import com.sun.jna.Pointer
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

@Suppress("NAME_SHADOWING")
open class Engine: Disposable, AutoCloseable, EngineInterface
{

    // Takes ownership of an existing native handle. The registration ties a UniffiCleanAction for
    // this pointer to the object through UniffiLib.CLEANER, so the free runs from clean(), whether
    // that is reached through destroy or through the last finishing call.
    constructor(pointer: Pointer) {
        this.pointer = pointer
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    // Builds an instance with no native handle, so pointer stays null. The clean action registered
    // here does nothing, because UniffiCleanAction skips a null pointer. Any call that reaches
    // uniffiClonePointer throws at its `!!` on such an instance.
    @Suppress("UNUSED_PARAMETER")
    /**
     * @suppress
     */
    constructor(noPointer: NoPointer) {
        this.pointer = null
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    // Creates a fresh native engine. dataDir is lowered to the FFI string form and the native
    // constructor runs inside uniffiRustCall. The returned pointer is passed to the Pointer
    // constructor, which then owns it.
    constructor(`dataDir`: kotlin.String) :
        this(
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_cw_ffi_fn_constructor_engine_new(
        FfiConverterString.lower(`dataDir`),_status)
}
    )

    // Null only for NoPointer instances. It is never handed directly to a method call; each call
    // works on a clone from uniffiClonePointer.
    protected val pointer: Pointer?
    protected val cleanable: UniffiCleaner.Cleanable

    // Set by the first destroy. Later destroy or close calls see true and change nothing, so the
    // owner's share of callCounter is removed exactly once.
    private val wasDestroyed: AtomicBoolean = AtomicBoolean(false)
    // Reference count of the native object: 1 for the owner plus one for each call in flight. Zero
    // means freed, and callWithPointer refuses to start a call at zero.
    private val callCounter: AtomicLong = AtomicLong(1)

    // Example: with no calls running, the count goes from 1 to 0 here and clean() frees the object
    // at once. With one call running, the count goes from 2 to 1, and the free is left to that
    // call's finally block.
    override fun destroy() {
        // Only allow a single call to this method.
        if (this.wasDestroyed.compareAndSet(false, true)) {
            // This decrement always matches the initial count of 1 given at creation time.
            if (this.callCounter.decrementAndGet() == 0L) {
                // Reached only when no call is in flight; otherwise the last finishing
                // callWithPointer does this instead.
                cleanable.clean()
            }
        }
    }

    // Lets Engine be used with Kotlin use { } or try-with-resources. It is the same single-shot
    // release as destroy.
    @Synchronized
    override fun close() {
        this.destroy()
    }

    // A plain get-then-increment could let a call start after another thread dropped the count to
    // zero and freed the object. compareAndSet succeeds only if the count still holds the value
    // just checked, so any change in between forces a fresh check. Example: at count 1, two
    // threads both read 1; one sets 2, the other's compareAndSet(1, 2) fails, so it rereads 2 and
    // sets 3.
    internal inline fun <R> callWithPointer(block: (ptr: Pointer) -> R): R {
        // Check and increment the call counter, to keep the object alive.
        // This needs a compare-and-set retry loop in case of concurrent updates.
        do {
            val c = this.callCounter.get()
            // Zero is final. Once it is reached the cleanable has run or is running, so no new
            // call may start.
            if (c == 0L) {
                throw IllegalStateException("${this::class.simpleName} object has already been destroyed")
            }
            // Refuses to step past Long.MAX_VALUE, which would wrap to a negative count and break
            // the zero test.
            if (c == Long.MAX_VALUE) {
                throw IllegalStateException("${this::class.simpleName} call counter would overflow")
            }
        } while (! this.callCounter.compareAndSet(c, c + 1L))
        // Now we can safely do the method call without the pointer being freed concurrently.
        try {
            // The block receives a clone rather than the stored pointer. The count taken above
            // keeps the original alive while the clone is made and used. An exception from the
            // block still passes through the finally below.
            return block(this.uniffiClonePointer())
        } finally {
            // This decrement always matches the increment we performed above.
            if (this.callCounter.decrementAndGet() == 0L) {
                // Happens when destroy ran while this call was in flight, which makes this call
                // the last holder.
                cleanable.clean()
            }
        }
    }

    // Use a static inner class instead of a closure so as not to accidentally
    // capture `this` as part of the cleanable's action.
    private class UniffiCleanAction(private val pointer: Pointer?) : Runnable {
        /**
         * Called through the cleanable. A null pointer (a NoPointer instance) means there is
         * nothing to free. Holding only the pointer keeps the action from referring back to the
         * Engine.
         */
        override fun run() {
            pointer?.let { ptr ->
                uniffiRustCall { status ->
                    UniffiLib.INSTANCE.uniffi_cw_ffi_fn_free_engine(ptr, status)
                }
            }
        }
    }

    // Asks the native side for a clone of the handle inside uniffiRustCall, and the `!!` throws
    // for an instance without a pointer. It is public but takes no count itself, so whoever calls
    // it directly must make sure the object is still alive.
    fun uniffiClonePointer(): Pointer {
        return uniffiRustCall() { status ->
            UniffiLib.INSTANCE.uniffi_cw_ffi_fn_clone_engine(pointer!!, status)
        }
    }

    // Sends index as a UInt and qr as a lowered string. The expression body returns whatever the
    // native call yields, with no lift step.
    @Throws(CwException::class)
    override fun `acceptDeputyQr`(`index`: kotlin.UInt, `qr`: kotlin.String) =
        
    callWithPointer {
    uniffiRustCallWithError(CwException) { _status ->
    UniffiLib.INSTANCE.uniffi_cw_ffi_fn_method_engine_accept_deputy_qr(it,
        FfiConverterUInt.lower(`index`),
        FfiConverterString.lower(`qr`),_status)
}
    }
    
    

    // The native result is lifted into PairProgress only after callWithPointer returns, so the
    // count is already released when lifting runs; the same holds for every method that wraps
    // callWithPointer in a lift.
    @Throws(CwException::class)
    override fun `acceptInvite`(`link`: kotlin.String): PairProgress {
            return FfiConverterTypePairProgress.lift(
    callWithPointer {
    uniffiRustCallWithError(CwException) { _status ->
    UniffiLib.INSTANCE.uniffi_cw_ffi_fn_method_engine_accept_invite(it,
        FfiConverterString.lower(`link`),_status)
}
    }
    )
    }
    
    

    // Same shape as clearDeputy: a single UInt index, errors routed as CwException, and no lifted
    // result.
    @Throws(CwException::class)
    override fun `assignDeputy`(`index`: kotlin.UInt) =
        
    callWithPointer {
    uniffiRustCallWithError(CwException) { _status ->
    UniffiLib.INSTANCE.uniffi_cw_ffi_fn_method_engine_assign_deputy(it,
        FfiConverterUInt.lower(`index`),_status)
}
    }
    
    

    // Takes nothing besides the handle; the native UInt result is lifted to kotlin.UInt.
    @Throws(CwException::class)
    override fun `backgroundSweep`(): kotlin.UInt {
            return FfiConverterUInt.lift(
    callWithPointer {
    uniffiRustCallWithError(CwException) { _status ->
    UniffiLib.INSTANCE.uniffi_cw_ffi_fn_method_engine_background_sweep(it,
        _status)
}
    }
    )
    }
    
    

    // The only argument is nowUnix, supplied by the caller rather than read from a clock here.
    // Failures surface as CwException.
    @Throws(CwException::class)
    override fun `bekleyenUyeAdiniUygula`(`nowUnix`: kotlin.ULong) =
        
    callWithPointer {
    uniffiRustCallWithError(CwException) { _status ->
    UniffiLib.INSTANCE.uniffi_cw_ffi_fn_method_engine_bekleyen_uye_adini_uygula(it,
        FfiConverterULong.lower(`nowUnix`),_status)
}
    }
    
    

    // The native result is lifted with FfiConverterBoolean.
    @Throws(CwException::class)
    override fun `cancelInvite`(): kotlin.Boolean {
            return FfiConverterBoolean.lift(
    callWithPointer {
    uniffiRustCallWithError(CwException) { _status ->
    UniffiLib.INSTANCE.uniffi_cw_ffi_fn_method_engine_cancel_invite(it,
        _status)
}
    }
    )
    }
    
    

    @Throws(CwException::class)
    override fun `clearDeputy`(`index`: kotlin.UInt) =
        
    callWithPointer {
    uniffiRustCallWithError(CwException) { _status ->
    UniffiLib.INSTANCE.uniffi_cw_ffi_fn_method_engine_clear_deputy(it,
        FfiConverterUInt.lower(`index`),_status)
}
    }
    
    

    // Uses uniffiRustCall, so no CwException is declared and the expression body returns the raw
    // call result.
    override fun `closeContact`() =
        
    callWithPointer {
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_cw_ffi_fn_method_engine_close_contact(it,
        _status)
}
    }
    
    

    // socksPort is a UShort, so only 0..65535 can be passed. relayOnion goes through the string
    // converter, and no error type is declared.
    override fun `configure`(`socksPort`: kotlin.UShort, `relayOnion`: kotlin.String) =
        
    callWithPointer {
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_cw_ffi_fn_method_engine_configure(it,
        FfiConverterUShort.lower(`socksPort`),
        FfiConverterString.lower(`relayOnion`),_status)
}
    }
    
    

    // Four arguments are lowered in order: masterKey through the byte-array converter, then
    // unlockPw, decoyPw and wipePw as strings. Their order has to match the native function's
    // parameter order.
    @Throws(CwException::class)
    override fun `createAccount`(`masterKey`: kotlin.ByteArray, `unlockPw`: kotlin.String, `decoyPw`: kotlin.String, `wipePw`: kotlin.String) =
        
    callWithPointer {
    uniffiRustCallWithError(CwException) { _status ->
    UniffiLib.INSTANCE.uniffi_cw_ffi_fn_method_engine_create_account(it,
        FfiConverterByteArray.lower(`masterKey`),
        FfiConverterString.lower(`unlockPw`),
        FfiConverterString.lower(`decoyPw`),
        FfiConverterString.lower(`wipePw`),_status)
}
    }
    
    

    @Throws(CwException::class)
    override fun `createDeputyQr`(`index`: kotlin.UInt): kotlin.String {
            return FfiConverterString.lift(
    callWithPointer {
    uniffiRustCallWithError(CwException) { _status ->
    UniffiLib.INSTANCE.uniffi_cw_ffi_fn_method_engine_create_deputy_qr(it,
        FfiConverterUInt.lower(`index`),_status)
}
    }
    )
    }
    
    

    // Always sends a groupIndex. createInviteInner instead sends it through
    // FfiConverterOptionalUByte so that null can be passed, and createInvite sends none.
    @Throws(CwException::class)
    override fun `createGroupInvite`(`ttlSecs`: kotlin.UInt, `groupIndex`: kotlin.UByte): kotlin.String {
            return FfiConverterString.lift(
    callWithPointer {
    uniffiRustCallWithError(CwException) { _status ->
    UniffiLib.INSTANCE.uniffi_cw_ffi_fn_method_engine_create_group_invite(it,
        FfiConverterUInt.lower(`ttlSecs`),
        FfiConverterUByte.lower(`groupIndex`),_status)
}
    }
    )
    }
    
    

    @Throws(CwException::class)
    override fun `createInvite`(`ttlSecs`: kotlin.UInt): kotlin.String {
            return FfiConverterString.lift(
    callWithPointer {
    uniffiRustCallWithError(CwException) { _status ->
    UniffiLib.INSTANCE.uniffi_cw_ffi_fn_method_engine_create_invite(it,
        FfiConverterUInt.lower(`ttlSecs`),_status)
}
    }
    )
    }
    
    

    // groupIndex is nullable. FfiConverterOptionalUByte encodes null as an absent value rather
    // than as a number, so null and 0u stay distinct on the native side.
    @Throws(CwException::class)
    override fun `createInviteInner`(`ttlSecs`: kotlin.UInt, `groupIndex`: kotlin.UByte?): kotlin.String {
            return FfiConverterString.lift(
    callWithPointer {
    uniffiRustCallWithError(CwException) { _status ->
    UniffiLib.INSTANCE.uniffi_cw_ffi_fn_method_engine_create_invite_inner(it,
        FfiConverterUInt.lower(`ttlSecs`),
        FfiConverterOptionalUByte.lower(`groupIndex`),_status)
}
    }
    )
    }
    
    

    // notify is lowered as a Boolean after the UInt index.
    @Throws(CwException::class)
    override fun `deleteContact`(`index`: kotlin.UInt, `notify`: kotlin.Boolean) =
        
    callWithPointer {
    uniffiRustCallWithError(CwException) { _status ->
    UniffiLib.INSTANCE.uniffi_cw_ffi_fn_method_engine_delete_contact(it,
        FfiConverterUInt.lower(`index`),
        FfiConverterBoolean.lower(`notify`),_status)
}
    }
    
    

    // Takes no arguments and lifts no result; it runs under uniffiRustCall.
    override fun `deputyWipeApply`() =
        
    callWithPointer {
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_cw_ffi_fn_method_engine_deputy_wipe_apply(it,
        _status)
}
    }
    
    

    // The index is a UByte here (0..255), unlike the UInt index of openContact or deleteContact.
    // The returned sequence is lifted into List<String>.
    override fun `drainInbox`(`index`: kotlin.UByte): List<kotlin.String> {
            return FfiConverterSequenceString.lift(
    callWithPointer {
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_cw_ffi_fn_method_engine_drain_inbox(it,
        FfiConverterUByte.lower(`index`),_status)
}
    }
    )
    }
    
    

    // Same input as drainInbox, but the sequence is lifted with FfiConverterSequenceTypeMediaItem
    // into List<MediaItem>.
    override fun `drainInboxMedia`(`index`: kotlin.UByte): List<MediaItem> {
            return FfiConverterSequenceTypeMediaItem.lift(
    callWithPointer {
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_cw_ffi_fn_method_engine_drain_inbox_media(it,
        FfiConverterUByte.lower(`index`),_status)
}
    }
    )
    }
    
    

    // Lowers three arguments: two UBytes, then the caller's nowUnix. The order index, contact,
    // nowUnix follows the native signature.
    @Throws(CwException::class)
    override fun `groupAdmit`(`index`: kotlin.UByte, `contact`: kotlin.UByte, `nowUnix`: kotlin.ULong) =
        
    callWithPointer {
    uniffiRustCallWithError(CwException) { _status ->
    UniffiLib.INSTANCE.uniffi_cw_ffi_fn_method_engine_group_admit(it,
        FfiConverterUByte.lower(`index`),
        FfiConverterUByte.lower(`contact`),
        FfiConverterULong.lower(`nowUnix`),_status)
}
    }
    
    

    // Returns a UByte lifted from the native result.
    @Throws(CwException::class)
    override fun `groupCreate`(`nowUnix`: kotlin.ULong): kotlin.UByte {
            return FfiConverterUByte.lift(
    callWithPointer {
    uniffiRustCallWithError(CwException) { _status ->
    UniffiLib.INSTANCE.uniffi_cw_ffi_fn_method_engine_group_create(it,
        FfiConverterULong.lower(`nowUnix`),_status)
}
    }
    )
    }
    
    

    // Sends index, nowUnix and force, and lifts the Boolean answer after the count is released.
    @Throws(CwException::class)
    override fun `groupDisband`(`index`: kotlin.UByte, `nowUnix`: kotlin.ULong, `force`: kotlin.Boolean): kotlin.Boolean {
            return FfiConverterBoolean.lift(
    callWithPointer {
    uniffiRustCallWithError(CwException) { _status ->
    UniffiLib.INSTANCE.uniffi_cw_ffi_fn_method_engine_group_disband(it,
        FfiConverterUByte.lower(`index`),
        FfiConverterULong.lower(`nowUnix`),
        FfiConverterBoolean.lower(`force`),_status)
}
    }
    )
    }
    
    

    // The result is a UInt lifted from the native call.
    @Throws(CwException::class)
    override fun `groupFriendAccept`(`index`: kotlin.UByte, `fromIdx`: kotlin.UByte, `nowUnix`: kotlin.ULong): kotlin.UInt {
            return FfiConverterUInt.lift(
    callWithPointer {
    uniffiRustCallWithError(CwException) { _status ->
    UniffiLib.INSTANCE.uniffi_cw_ffi_fn_method_engine_group_friend_accept(it,
        FfiConverterUByte.lower(`index`),
        FfiConverterUByte.lower(`fromIdx`),
        FfiConverterULong.lower(`nowUnix`),_status)
}
    }
    )
    }
    
    

    // Unlike groupFriendRequest and groupFriendAccept, this uses uniffiRustCall and declares no
    // CwException.
    override fun `groupFriendReject`(`index`: kotlin.UByte, `fromIdx`: kotlin.UByte) =
        
    callWithPointer {
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_cw_ffi_fn_method_engine_group_friend_reject(it,
        FfiConverterUByte.lower(`index`),
        FfiConverterUByte.lower(`fromIdx`),_status)
}
    }
    
    

    @Throws(CwException::class)
    override fun `groupFriendRequest`(`index`: kotlin.UByte, `memberIdx`: kotlin.UByte, `nowUnix`: kotlin.ULong) =
        
    callWithPointer {
    uniffiRustCallWithError(CwException) { _status ->
    UniffiLib.INSTANCE.uniffi_cw_ffi_fn_method_engine_group_friend_request(it,
        FfiConverterUByte.lower(`index`),
        FfiConverterUByte.lower(`memberIdx`),
        FfiConverterULong.lower(`nowUnix`),_status)
}
    }
    
    

    // The whole native sequence is lifted into List<GroupFriendReq>.
    override fun `groupFriendRequests`(): List<GroupFriendReq> {
            return FfiConverterSequenceTypeGroupFriendReq.lift(
    callWithPointer {
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_cw_ffi_fn_method_engine_group_friend_requests(it,
        _status)
}
    }
    )
    }
    
    

    // A read-only query under uniffiRustCall with a Boolean result.
    override fun `groupHasPendingPublish`(`index`: kotlin.UByte): kotlin.Boolean {
            return FfiConverterBoolean.lift(
    callWithPointer {
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_cw_ffi_fn_method_engine_group_has_pending_publish(it,
        FfiConverterUByte.lower(`index`),_status)
}
    }
    )
    }
    
    

    // contact is a UByte here, while groupJoinRequest takes a UInt contact.
    @Throws(CwException::class)
    override fun `groupJoinReqDismiss`(`contact`: kotlin.UByte) =
        
    callWithPointer {
    uniffiRustCallWithError(CwException) { _status ->
    UniffiLib.INSTANCE.uniffi_cw_ffi_fn_method_engine_group_join_req_dismiss(it,
        FfiConverterUByte.lower(`contact`),_status)
}
    }
    
    

    // Lifted into List<UInt> through FfiConverterSequenceUInt.
    override fun `groupJoinReqs`(): List<kotlin.UInt> {
            return FfiConverterSequenceUInt.lift(
    callWithPointer {
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_cw_ffi_fn_method_engine_group_join_reqs(it,
        _status)
}
    }
    )
    }
    
    

    @Throws(CwException::class)
    override fun `groupJoinRequest`(`contact`: kotlin.UInt) =
        
    callWithPointer {
    uniffiRustCallWithError(CwException) { _status ->
    UniffiLib.INSTANCE.uniffi_cw_ffi_fn_method_engine_group_join_request(it,
        FfiConverterUInt.lower(`contact`),_status)
}
    }
    
    

    @Throws(CwException::class)
    override fun `groupLeave`(`index`: kotlin.UByte): kotlin.Boolean {
            return FfiConverterBoolean.lift(
    callWithPointer {
    uniffiRustCallWithError(CwException) { _status ->
    UniffiLib.INSTANCE.uniffi_cw_ffi_fn_method_engine_group_leave(it,
        FfiConverterUByte.lower(`index`),_status)
}
    }
    )
    }
    
    

    // Returns a ByteArray lifted from the native buffer.
    @Throws(CwException::class)
    override fun `groupMyPk`(`adminContact`: kotlin.UByte): kotlin.ByteArray {
            return FfiConverterByteArray.lift(
    callWithPointer {
    uniffiRustCallWithError(CwException) { _status ->
    UniffiLib.INSTANCE.uniffi_cw_ffi_fn_method_engine_group_my_pk(it,
        FfiConverterUByte.lower(`adminContact`),_status)
}
    }
    )
    }
    
    

    // Takes no arguments; the native result is lifted into GroupPollResult.
    @Throws(CwException::class)
    override fun `groupPollTick`(): GroupPollResult {
            return FfiConverterTypeGroupPollResult.lift(
    callWithPointer {
    uniffiRustCallWithError(CwException) { _status ->
    UniffiLib.INSTANCE.uniffi_cw_ffi_fn_method_engine_group_poll_tick(it,
        _status)
}
    }
    )
    }
    
    

    @Throws(CwException::class)
    override fun `groupRemoveMember`(`index`: kotlin.UByte, `memberIdx`: kotlin.UByte, `nowUnix`: kotlin.ULong): kotlin.Boolean {
            return FfiConverterBoolean.lift(
    callWithPointer {
    uniffiRustCallWithError(CwException) { _status ->
    UniffiLib.INSTANCE.uniffi_cw_ffi_fn_method_engine_group_remove_member(it,
        FfiConverterUByte.lower(`index`),
        FfiConverterUByte.lower(`memberIdx`),
        FfiConverterULong.lower(`nowUnix`),_status)
}
    }
    )
    }
    
    

    // name is lowered as a string between index and nowUnix.
    @Throws(CwException::class)
    override fun `groupRename`(`index`: kotlin.UByte, `name`: kotlin.String, `nowUnix`: kotlin.ULong) =
        
    callWithPointer {
    uniffiRustCallWithError(CwException) { _status ->
    UniffiLib.INSTANCE.uniffi_cw_ffi_fn_method_engine_group_rename(it,
        FfiConverterUByte.lower(`index`),
        FfiConverterString.lower(`name`),
        FfiConverterULong.lower(`nowUnix`),_status)
}
    }
    
    

    @Throws(CwException::class)
    override fun `groupRetryPublish`(`index`: kotlin.UByte): kotlin.Boolean {
            return FfiConverterBoolean.lift(
    callWithPointer {
    uniffiRustCallWithError(CwException) { _status ->
    UniffiLib.INSTANCE.uniffi_cw_ffi_fn_method_engine_group_retry_publish(it,
        FfiConverterUByte.lower(`index`),_status)
}
    }
    )
    }
    
    

    @Throws(CwException::class)
    override fun `groupSend`(`index`: kotlin.UByte, `text`: kotlin.String) =
        
    callWithPointer {
    uniffiRustCallWithError(CwException) { _status ->
    UniffiLib.INSTANCE.uniffi_cw_ffi_fn_method_engine_group_send(it,
        FfiConverterUByte.lower(`index`),
        FfiConverterString.lower(`text`),_status)
}
    }
    
    

    // bytes is lowered whole through FfiConverterByteArray, and mime is a UByte. A UInt result is
    // lifted.
    @Throws(CwException::class)
    override fun `groupSendMedia`(`index`: kotlin.UByte, `mime`: kotlin.UByte, `bytes`: kotlin.ByteArray): kotlin.UInt {
            return FfiConverterUInt.lift(
    callWithPointer {
    uniffiRustCallWithError(CwException) { _status ->
    UniffiLib.INSTANCE.uniffi_cw_ffi_fn_method_engine_group_send_media(it,
        FfiConverterUByte.lower(`index`),
        FfiConverterUByte.lower(`mime`),
        FfiConverterByteArray.lower(`bytes`),_status)
}
    }
    )
    }
    
    

    @Throws(CwException::class)
    override fun `groupSetMyName`(`index`: kotlin.UByte, `name`: kotlin.String, `nowUnix`: kotlin.ULong): kotlin.Boolean {
            return FfiConverterBoolean.lift(
    callWithPointer {
    uniffiRustCallWithError(CwException) { _status ->
    UniffiLib.INSTANCE.uniffi_cw_ffi_fn_method_engine_group_set_my_name(it,
        FfiConverterUByte.lower(`index`),
        FfiConverterString.lower(`name`),
        FfiConverterULong.lower(`nowUnix`),_status)
}
    }
    )
    }
    
    

    // The result is lifted into GroupSync, and failures surface as CwException.
    @Throws(CwException::class)
    override fun `groupSync`(`index`: kotlin.UByte, `nowUnix`: kotlin.ULong): GroupSync {
            return FfiConverterTypeGroupSync.lift(
    callWithPointer {
    uniffiRustCallWithError(CwException) { _status ->
    UniffiLib.INSTANCE.uniffi_cw_ffi_fn_method_engine_group_sync(it,
        FfiConverterUByte.lower(`index`),
        FfiConverterULong.lower(`nowUnix`),_status)
}
    }
    )
    }
    
    

    // Lifted into List<GroupInfo>.
    override fun `groups`(): List<GroupInfo> {
            return FfiConverterSequenceTypeGroupInfo.lift(
    callWithPointer {
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_cw_ffi_fn_method_engine_groups(it,
        _status)
}
    }
    )
    }
    
    

    // ptPath is lowered as a string and the answer is lifted as a Boolean. setBridges takes the
    // same kind of ptPath.
    override fun `hasBridgeTransport`(`ptPath`: kotlin.String): kotlin.Boolean {
            return FfiConverterBoolean.lift(
    callWithPointer {
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_cw_ffi_fn_method_engine_has_bridge_transport(it,
        FfiConverterString.lower(`ptPath`),_status)
}
    }
    )
    }
    
    

    override fun `hasChannel`(): kotlin.Boolean {
            return FfiConverterBoolean.lift(
    callWithPointer {
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_cw_ffi_fn_method_engine_has_channel(it,
        _status)
}
    }
    )
    }
    
    

    override fun `hasDefaultRelay`(): kotlin.Boolean {
            return FfiConverterBoolean.lift(
    callWithPointer {
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_cw_ffi_fn_method_engine_has_default_relay(it,
        _status)
}
    }
    )
    }
    
    

    override fun `inboxCount`(`index`: kotlin.UByte): kotlin.UInt {
            return FfiConverterUInt.lift(
    callWithPointer {
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_cw_ffi_fn_method_engine_inbox_count(it,
        FfiConverterUByte.lower(`index`),_status)
}
    }
    )
    }
    
    

    override fun `inboxPending`(): kotlin.ByteArray {
            return FfiConverterByteArray.lift(
    callWithPointer {
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_cw_ffi_fn_method_engine_inbox_pending(it,
        _status)
}
    }
    )
    }
    
    

    override fun `isTorReady`(): kotlin.Boolean {
            return FfiConverterBoolean.lift(
    callWithPointer {
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_cw_ffi_fn_method_engine_is_tor_ready(it,
        _status)
}
    }
    )
    }
    
    

    // A read-only query under uniffiRustCall, lifted as a Boolean.
    override fun `isUnlocked`(): kotlin.Boolean {
            return FfiConverterBoolean.lift(
    callWithPointer {
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_cw_ffi_fn_method_engine_is_unlocked(it,
        _status)
}
    }
    )
    }
    
    

    override fun `keystoreStatus`(): kotlin.String {
            return FfiConverterString.lift(
    callWithPointer {
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_cw_ffi_fn_method_engine_keystore_status(it,
        _status)
}
    }
    )
    }
    
    

    override fun `lastRecvTiming`(): kotlin.String {
            return FfiConverterString.lift(
    callWithPointer {
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_cw_ffi_fn_method_engine_last_recv_timing(it,
        _status)
}
    }
    )
    }
    
    

    override fun `lastSendTiming`(): kotlin.String {
            return FfiConverterString.lift(
    callWithPointer {
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_cw_ffi_fn_method_engine_last_send_timing(it,
        _status)
}
    }
    )
    }
    
    

    // The sequence is lifted into List<ContactInfo>.
    override fun `listContacts`(): List<ContactInfo> {
            return FfiConverterSequenceTypeContactInfo.lift(
    callWithPointer {
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_cw_ffi_fn_method_engine_list_contacts(it,
        _status)
}
    }
    )
    }
    
    

    override fun `lock`() =
        
    callWithPointer {
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_cw_ffi_fn_method_engine_lock(it,
        _status)
}
    }
    
    

    @Throws(CwException::class)
    override fun `markSasVerified`(`index`: kotlin.UInt) =
        
    callWithPointer {
    uniffiRustCallWithError(CwException) { _status ->
    UniffiLib.INSTANCE.uniffi_cw_ffi_fn_method_engine_mark_sas_verified(it,
        FfiConverterUInt.lower(`index`),_status)
}
    }
    
    

    override fun `maxContacts`(): kotlin.UInt {
            return FfiConverterUInt.lift(
    callWithPointer {
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_cw_ffi_fn_method_engine_max_contacts(it,
        _status)
}
    }
    )
    }
    
    

    // A nullable result: FfiConverterOptionalString lifts an absent native value to null.
    override fun `memoryLockWarning`(): kotlin.String? {
            return FfiConverterOptionalString.lift(
    callWithPointer {
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_cw_ffi_fn_method_engine_memory_lock_warning(it,
        _status)
}
    }
    )
    }
    
    

    // baseSecs goes in as a UInt and a UInt comes back.
    override fun `nextPollDelaySecs`(`baseSecs`: kotlin.UInt): kotlin.UInt {
            return FfiConverterUInt.lift(
    callWithPointer {
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_cw_ffi_fn_method_engine_next_poll_delay_secs(it,
        FfiConverterUInt.lower(`baseSecs`),_status)
}
    }
    )
    }
    
    

    @Throws(CwException::class)
    override fun `openContact`(`index`: kotlin.UInt) =
        
    callWithPointer {
    uniffiRustCallWithError(CwException) { _status ->
    UniffiLib.INSTANCE.uniffi_cw_ffi_fn_method_engine_open_contact(it,
        FfiConverterUInt.lower(`index`),_status)
}
    }
    
    

    @Throws(CwException::class)
    override fun `pairApprove`(): PairProgress {
            return FfiConverterTypePairProgress.lift(
    callWithPointer {
    uniffiRustCallWithError(CwException) { _status ->
    UniffiLib.INSTANCE.uniffi_cw_ffi_fn_method_engine_pair_approve(it,
        _status)
}
    }
    )
    }
    
    

    // A nullable String result through FfiConverterOptionalString; null means the native side
    // returned no value.
    override fun `pairPendingSas`(): kotlin.String? {
            return FfiConverterOptionalString.lift(
    callWithPointer {
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_cw_ffi_fn_method_engine_pair_pending_sas(it,
        _status)
}
    }
    )
    }
    
    

    @Throws(CwException::class)
    override fun `pairReject`() =
        
    callWithPointer {
    uniffiRustCallWithError(CwException) { _status ->
    UniffiLib.INSTANCE.uniffi_cw_ffi_fn_method_engine_pair_reject(it,
        _status)
}
    }
    
    

    override fun `pairRequestPending`(): kotlin.Boolean {
            return FfiConverterBoolean.lift(
    callWithPointer {
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_cw_ffi_fn_method_engine_pair_request_pending(it,
        _status)
}
    }
    )
    }
    
    

    override fun `partialWriteWarning`(): kotlin.Boolean {
            return FfiConverterBoolean.lift(
    callWithPointer {
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_cw_ffi_fn_method_engine_partial_write_warning(it,
        _status)
}
    }
    )
    }
    
    

    @Throws(CwException::class)
    override fun `pollInvite`(): PairProgress {
            return FfiConverterTypePairProgress.lift(
    callWithPointer {
    uniffiRustCallWithError(CwException) { _status ->
    UniffiLib.INSTANCE.uniffi_cw_ffi_fn_method_engine_poll_invite(it,
        _status)
}
    }
    )
    }
    
    

    @Throws(CwException::class)
    override fun `pollMessages`(): PollResult {
            return FfiConverterTypePollResult.lift(
    callWithPointer {
    uniffiRustCallWithError(CwException) { _status ->
    UniffiLib.INSTANCE.uniffi_cw_ffi_fn_method_engine_poll_messages(it,
        _status)
}
    }
    )
    }
    
    

    // tries is lowered as a UInt and the string result is lifted.
    override fun `rejectedNote`(`tries`: kotlin.UInt): kotlin.String {
            return FfiConverterString.lift(
    callWithPointer {
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_cw_ffi_fn_method_engine_rejected_note(it,
        FfiConverterUInt.lower(`tries`),_status)
}
    }
    )
    }
    
    

    override fun `relay`(): kotlin.String {
            return FfiConverterString.lift(
    callWithPointer {
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_cw_ffi_fn_method_engine_relay(it,
        _status)
}
    }
    )
    }
    
    

    override fun `relayQr`(): kotlin.String {
            return FfiConverterString.lift(
    callWithPointer {
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_cw_ffi_fn_method_engine_relay_qr(it,
        _status)
}
    }
    )
    }
    
    

    @Throws(CwException::class)
    override fun `sendMedia`(`mime`: kotlin.UByte, `bytes`: kotlin.ByteArray) =
        
    callWithPointer {
    uniffiRustCallWithError(CwException) { _status ->
    UniffiLib.INSTANCE.uniffi_cw_ffi_fn_method_engine_send_media(it,
        FfiConverterUByte.lower(`mime`),
        FfiConverterByteArray.lower(`bytes`),_status)
}
    }
    
    

    @Throws(CwException::class)
    override fun `sendMessage`(`text`: kotlin.String) =
        
    callWithPointer {
    uniffiRustCallWithError(CwException) { _status ->
    UniffiLib.INSTANCE.uniffi_cw_ffi_fn_method_engine_send_message(it,
        FfiConverterString.lower(`text`),_status)
}
    }
    
    

    @Throws(CwException::class)
    override fun `sendWipeToAppointer`(`index`: kotlin.UInt) =
        
    callWithPointer {
    uniffiRustCallWithError(CwException) { _status ->
    UniffiLib.INSTANCE.uniffi_cw_ffi_fn_method_engine_send_wipe_to_appointer(it,
        FfiConverterUInt.lower(`index`),_status)
}
    }
    
    

    // lines is lowered as one sequence through FfiConverterSequenceString, then ptPath as a
    // string; a UInt result is lifted.
    @Throws(CwException::class)
    override fun `setBridges`(`lines`: List<kotlin.String>, `ptPath`: kotlin.String): kotlin.UInt {
            return FfiConverterUInt.lift(
    callWithPointer {
    uniffiRustCallWithError(CwException) { _status ->
    UniffiLib.INSTANCE.uniffi_cw_ffi_fn_method_engine_set_bridges(it,
        FfiConverterSequenceString.lower(`lines`),
        FfiConverterString.lower(`ptPath`),_status)
}
    }
    )
    }
    
    

    @Throws(CwException::class)
    override fun `setPetname`(`index`: kotlin.UInt, `name`: kotlin.String) =
        
    callWithPointer {
    uniffiRustCallWithError(CwException) { _status ->
    UniffiLib.INSTANCE.uniffi_cw_ffi_fn_method_engine_set_petname(it,
        FfiConverterUInt.lower(`index`),
        FfiConverterString.lower(`name`),_status)
}
    }
    
    

    @Throws(CwException::class)
    override fun `setRelay`(`relayOnion`: kotlin.String) =
        
    callWithPointer {
    uniffiRustCallWithError(CwException) { _status ->
    UniffiLib.INSTANCE.uniffi_cw_ffi_fn_method_engine_set_relay(it,
        FfiConverterString.lower(`relayOnion`),_status)
}
    }
    
    

    // masterKey and limit are lowered in that order, and failures surface as CwException.
    @Throws(CwException::class)
    override fun `setWipeLimit`(`masterKey`: kotlin.ByteArray, `limit`: kotlin.UInt) =
        
    callWithPointer {
    uniffiRustCallWithError(CwException) { _status ->
    UniffiLib.INSTANCE.uniffi_cw_ffi_fn_method_engine_set_wipe_limit(it,
        FfiConverterByteArray.lower(`masterKey`),
        FfiConverterUInt.lower(`limit`),_status)
}
    }
    
    

    @Throws(CwException::class)
    override fun `startTor`() =
        
    callWithPointer {
    uniffiRustCallWithError(CwException) { _status ->
    UniffiLib.INSTANCE.uniffi_cw_ffi_fn_method_engine_start_tor(it,
        _status)
}
    }
    
    

    override fun `storedRelay`(): kotlin.String {
            return FfiConverterString.lift(
    callWithPointer {
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_cw_ffi_fn_method_engine_stored_relay(it,
        _status)
}
    }
    )
    }
    
    

    // The Boolean result is lifted from the native call.
    override fun `takeDeputyWipeSignal`(): kotlin.Boolean {
            return FfiConverterBoolean.lift(
    callWithPointer {
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_cw_ffi_fn_method_engine_take_deputy_wipe_signal(it,
        _status)
}
    }
    )
    }
    
    

    override fun `takeSkippedGroups`(): kotlin.UInt {
            return FfiConverterUInt.lift(
    callWithPointer {
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_cw_ffi_fn_method_engine_take_skipped_groups(it,
        _status)
}
    }
    )
    }
    
    

    override fun `takeSweepMediaDropped`(): kotlin.UInt {
            return FfiConverterUInt.lift(
    callWithPointer {
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_cw_ffi_fn_method_engine_take_sweep_media_dropped(it,
        _status)
}
    }
    )
    }
    
    

    override fun `torProgress`(): kotlin.String {
            return FfiConverterString.lift(
    callWithPointer {
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_cw_ffi_fn_method_engine_tor_progress(it,
        _status)
}
    }
    )
    }
    
    

    // masterKey and then password are lowered. The result is lifted into UnlockOutcome, and
    // failures raise CwException.
    @Throws(CwException::class)
    override fun `unlockAccount`(`masterKey`: kotlin.ByteArray, `password`: kotlin.String): UnlockOutcome {
            return FfiConverterTypeUnlockOutcome.lift(
    callWithPointer {
    uniffiRustCallWithError(CwException) { _status ->
    UniffiLib.INSTANCE.uniffi_cw_ffi_fn_method_engine_unlock_account(it,
        FfiConverterByteArray.lower(`masterKey`),
        FfiConverterString.lower(`password`),_status)
}
    }
    )
    }
    
    

    // Only masterKey is sent; the result is lifted into UnlockGate.
    @Throws(CwException::class)
    override fun `unlockGate`(`masterKey`: kotlin.ByteArray): UnlockGate {
            return FfiConverterTypeUnlockGate.lift(
    callWithPointer {
    uniffiRustCallWithError(CwException) { _status ->
    UniffiLib.INSTANCE.uniffi_cw_ffi_fn_method_engine_unlock_gate(it,
        FfiConverterByteArray.lower(`masterKey`),_status)
}
    }
    )
    }
    
    

    // The result is lifted into List<String>.
    override fun `wipeLeftovers`(): List<kotlin.String> {
            return FfiConverterSequenceString.lift(
    callWithPointer {
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_cw_ffi_fn_method_engine_wipe_leftovers(it,
        _status)
}
    }
    )
    }
    
    

    // An empty companion object, which gives Engine.Companion a receiver for extension members.
    companion object
    
}
