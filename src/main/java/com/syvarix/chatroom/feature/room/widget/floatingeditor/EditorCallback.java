/*
 * Callback interface through which submitted text content is handed to its implementer.
 */
package com.syvarix.chatroom.feature.room.widget.floatingeditor;

public interface EditorCallback {
    public void onSubmit(String content);
}
