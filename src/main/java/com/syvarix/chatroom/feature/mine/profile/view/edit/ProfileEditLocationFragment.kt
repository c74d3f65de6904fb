/*
 * Declares an empty profile location fragment class with no members.
 */
package com.syvarix.chatroom.feature.mine.profile.view.edit

class ProfileEditLocationFragment
