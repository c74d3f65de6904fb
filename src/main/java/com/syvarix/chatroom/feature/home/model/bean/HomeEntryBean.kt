/*
 * Declares an empty class with no fields or behavior.
 */
package com.syvarix.chatroom.feature.home.model.bean

class HomeEntryBean
