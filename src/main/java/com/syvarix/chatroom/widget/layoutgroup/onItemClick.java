/*
 * Callback that takes the position of a clicked item.
 */
package com.syvarix.chatroom.widget.layoutgroup;

public interface onItemClick {

    void onItemClick(int position);

}
