package uniffi.cw_ffi

/**
 * The engine's methods, as Engine implements them over the native core.
 */
interface EngineInterface {
    /**
     * Contact methods take a UInt index.
     */
    fun `acceptDeputyQr`(`index`: kotlin.UInt, `qr`: kotlin.String)
    fun `acceptInvite`(`link`: kotlin.String): PairProgress
    fun `assignDeputy`(`index`: kotlin.UInt)
    fun `backgroundSweep`(): kotlin.UInt
    fun `bekleyenUyeAdiniUygula`(`nowUnix`: kotlin.ULong)
    fun `cancelInvite`(): kotlin.Boolean
    fun `clearDeputy`(`index`: kotlin.UInt)
    fun `closeContact`()
    /**
     * socksPort is a UShort, so any port from 0 to 65535 fits; it crosses as two bytes.
     */
    fun `configure`(`socksPort`: kotlin.UShort, `relayOnion`: kotlin.String)
    /**
     * Takes the master key plus three separate passwords: unlock, decoy and wipe.
     */
    fun `createAccount`(`masterKey`: kotlin.ByteArray, `unlockPw`: kotlin.String, `decoyPw`: kotlin.String, `wipePw`: kotlin.String)
    fun `createDeputyQr`(`index`: kotlin.UInt): kotlin.String
    fun `createGroupInvite`(`ttlSecs`: kotlin.UInt, `groupIndex`: kotlin.UByte): kotlin.String
    fun `createInvite`(`ttlSecs`: kotlin.UInt): kotlin.String
    /**
     * groupIndex is optional here, whereas createGroupInvite requires it and createInvite takes
     * none.
     */
    fun `createInviteInner`(`ttlSecs`: kotlin.UInt, `groupIndex`: kotlin.UByte?): kotlin.String
    fun `deleteContact`(`index`: kotlin.UInt, `notify`: kotlin.Boolean)
    fun `deputyWipeApply`()
    fun `drainInbox`(`index`: kotlin.UByte): List<kotlin.String>
    fun `drainInboxMedia`(`index`: kotlin.UByte): List<MediaItem>
    /**
     * The contact here is a UByte and crosses as one byte, while groupJoinRequest and listContacts
     * use UInt.
     */
    fun `groupAdmit`(`index`: kotlin.UByte, `contact`: kotlin.UByte, `nowUnix`: kotlin.ULong)
    fun `groupCreate`(`nowUnix`: kotlin.ULong): kotlin.UByte
    fun `groupDisband`(`index`: kotlin.UByte, `nowUnix`: kotlin.ULong, `force`: kotlin.Boolean): kotlin.Boolean
    fun `groupFriendAccept`(`index`: kotlin.UByte, `fromIdx`: kotlin.UByte, `nowUnix`: kotlin.ULong): kotlin.UInt
    fun `groupFriendReject`(`index`: kotlin.UByte, `fromIdx`: kotlin.UByte)
    fun `groupFriendRequest`(`index`: kotlin.UByte, `memberIdx`: kotlin.UByte, `nowUnix`: kotlin.ULong)
    fun `groupFriendRequests`(): List<GroupFriendReq>
    fun `groupHasPendingPublish`(`index`: kotlin.UByte): kotlin.Boolean
    fun `groupJoinReqDismiss`(`contact`: kotlin.UByte)
    fun `groupJoinReqs`(): List<kotlin.UInt>
    fun `groupJoinRequest`(`contact`: kotlin.UInt)
    fun `groupLeave`(`index`: kotlin.UByte): kotlin.Boolean
    fun `groupMyPk`(`adminContact`: kotlin.UByte): kotlin.ByteArray
    fun `groupPollTick`(): GroupPollResult
    fun `groupRemoveMember`(`index`: kotlin.UByte, `memberIdx`: kotlin.UByte, `nowUnix`: kotlin.ULong): kotlin.Boolean
    fun `groupRename`(`index`: kotlin.UByte, `name`: kotlin.String, `nowUnix`: kotlin.ULong)
    fun `groupRetryPublish`(`index`: kotlin.UByte): kotlin.Boolean
    fun `groupSend`(`index`: kotlin.UByte, `text`: kotlin.String)
    fun `groupSendMedia`(`index`: kotlin.UByte, `mime`: kotlin.UByte, `bytes`: kotlin.ByteArray): kotlin.UInt
    fun `groupSetMyName`(`index`: kotlin.UByte, `name`: kotlin.String, `nowUnix`: kotlin.ULong): kotlin.Boolean
    fun `groupSync`(`index`: kotlin.UByte, `nowUnix`: kotlin.ULong): GroupSync
    fun `groups`(): List<GroupInfo>
    fun `hasBridgeTransport`(`ptPath`: kotlin.String): kotlin.Boolean
    fun `hasChannel`(): kotlin.Boolean
    fun `hasDefaultRelay`(): kotlin.Boolean
    fun `inboxCount`(`index`: kotlin.UByte): kotlin.UInt
    fun `inboxPending`(): kotlin.ByteArray
    fun `isTorReady`(): kotlin.Boolean
    fun `isUnlocked`(): kotlin.Boolean
    fun `keystoreStatus`(): kotlin.String
    fun `lastRecvTiming`(): kotlin.String
    fun `lastSendTiming`(): kotlin.String
    fun `listContacts`(): List<ContactInfo>
    fun `lock`()
    fun `markSasVerified`(`index`: kotlin.UInt)
    fun `maxContacts`(): kotlin.UInt
    fun `memoryLockWarning`(): kotlin.String?
    fun `nextPollDelaySecs`(`baseSecs`: kotlin.UInt): kotlin.UInt
    fun `openContact`(`index`: kotlin.UInt)
    fun `pairApprove`(): PairProgress
    fun `pairPendingSas`(): kotlin.String?
    fun `pairReject`()
    fun `pairRequestPending`(): kotlin.Boolean
    fun `partialWriteWarning`(): kotlin.Boolean
    fun `pollInvite`(): PairProgress
    fun `pollMessages`(): PollResult
    fun `rejectedNote`(`tries`: kotlin.UInt): kotlin.String
    fun `relay`(): kotlin.String
    fun `relayQr`(): kotlin.String
    fun `sendMedia`(`mime`: kotlin.UByte, `bytes`: kotlin.ByteArray)
    fun `sendMessage`(`text`: kotlin.String)
    fun `sendWipeToAppointer`(`index`: kotlin.UInt)
    fun `setBridges`(`lines`: List<kotlin.String>, `ptPath`: kotlin.String): kotlin.UInt
    fun `setPetname`(`index`: kotlin.UInt, `name`: kotlin.String)
    fun `setRelay`(`relayOnion`: kotlin.String)
    /**
     * The limit is read back as UnlockGate.wipeAfter, where 0 means it is off; the master key is
     * required to change it.
     */
    fun `setWipeLimit`(`masterKey`: kotlin.ByteArray, `limit`: kotlin.UInt)
    fun `startTor`()
    fun `storedRelay`(): kotlin.String
    fun `takeDeputyWipeSignal`(): kotlin.Boolean
    fun `takeSkippedGroups`(): kotlin.UInt
    fun `takeSweepMediaDropped`(): kotlin.UInt
    fun `torProgress`(): kotlin.String
    /**
     * Returns OK, WIPED or WRONG. unlockInBackground zeroes the masterKey bytes after this returns
     * or throws.
     */
    fun `unlockAccount`(`masterKey`: kotlin.ByteArray, `password`: kotlin.String): UnlockOutcome
    /**
     * Needs the same master key as unlockAccount to report waits, failures and remaining tries.
     */
    fun `unlockGate`(`masterKey`: kotlin.ByteArray): UnlockGate
    fun `wipeLeftovers`(): List<kotlin.String>
}
