/*
 * Contract for a two-text row whose name and content setters accept null.
 */
package com.syvarix.chatroom.widget.custominputview

interface IOrderItemVIew {
    fun setName(text: String?)
    fun setContent(text: String?)
}
