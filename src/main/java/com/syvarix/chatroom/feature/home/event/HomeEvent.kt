/*
 * Event names for playing and pausing the halo animation and for refreshing the home banner.
 */
package com.syvarix.chatroom.feature.home.event

/**
 * EventBus name
 */
object HomeEvent {
    const val PLAY_HALO_ANIMATION = "PLAY_HALO_ANIMATION"

    const val PAUSE_HALO_ANIMATION = "PAUSE_HALO_ANIMATION"

    const val UPDATE_HOME_BANNER = "UPDATE_HOME_BANNER"
}
