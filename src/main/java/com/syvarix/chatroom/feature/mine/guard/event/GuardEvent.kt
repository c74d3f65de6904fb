/*
 * String keys for guard events and their extra data; each constant's value equals its own name, so
 * the keys compare as plain strings.
 */
package com.syvarix.chatroom.feature.mine.guard.event

object GuardEvent {

    public const val GUARDEVENT_GUARD_PAY = "GUARDEVENT_GUARD_PAY"

    public const val GUARDEVENT_EVENT = "GUARDEVENT_EVENT"

    public const val GUARD_NICK_NAME = "GUARD_NICK_NAME"

    public const val GUARD_OTHER_IT = "GUARD_OTHER_IT"

    public const val DATA_USER_ID = "DATA_USER_ID"

    public const val DATA_USER_NAME = "DATA_USER_NAME"
}
