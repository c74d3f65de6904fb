/*
 * Wraps a row whose view must itself be a TextView, or the cast throws.
 */
package com.syvarix.chatroom.feature.mine.skill.adapter

import android.view.View
import android.widget.TextView

class WalletViewHolder(view: View) {
    var mTextView: TextView

    init {
        mTextView = view as TextView
    }
}
