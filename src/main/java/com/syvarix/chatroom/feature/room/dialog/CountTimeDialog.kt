/*
 * Bottom sheet that offers a grid of preset countdown durations for the room or for one seat. It
 * builds a fixed list of fifteen durations in seconds. It then gives that list, the dialog itself,
 * the seat number and the listener to a CountTimeAdapter that backs the GridView. Tapping the
 * outer content area or the cancel button dismisses the dialog.
 */
package com.syvarix.chatroom.feature.room.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.GridView

import com.syvarix.chatroom.R
import com.syvarix.chatroom.dialog.BaseBottomDialog
import com.syvarix.chatroom.feature.room.dialog.adapter.CountTimeAdapter
import com.syvarix.chatroom.feature.room.view.OnRoomOperatorListener

import java.util.ArrayList

/**
 * Description: 房间/麦位倒计时对话框
 */
class CountTimeDialog(context: Context, seatNum: Int, onRoomOperatorListener: OnRoomOperatorListener)
    : BaseBottomDialog(context) {

    companion object {
        private const val A_SINGLE_MINUTE = 60
    }

    /**
     * Entries are not ascending: 15, 240, 540, 30, 300, 600, 60 and so on, ending with 0. The
     * adapter receives them in exactly this insertion order.
     */
    private val mData: ArrayList<Int> = ArrayList()

    private lateinit var mGridView: GridView

    init {
        setContentView(R.layout.dialog_count_time)
        mGridView = findViewById(R.id.gv_time)
        // A transparent selector removes the GridView's default highlight on pressed or selected
        // cells.
        mGridView.selector = ColorDrawable(Color.TRANSPARENT)

        // Values are in seconds
        mData.add(15)
        // Each minute value is a count of seconds. For example, 4 * 60 = 240.
        mData.add(4 * A_SINGLE_MINUTE)
        mData.add(9 * A_SINGLE_MINUTE)
        // Integer division gives 60 / 2 = 30 seconds, which is exact here.
        mData.add(A_SINGLE_MINUTE / 2)
        mData.add(5 * A_SINGLE_MINUTE)
        mData.add(10 * A_SINGLE_MINUTE)
        mData.add(1 * A_SINGLE_MINUTE)
        mData.add(6 * A_SINGLE_MINUTE)
        mData.add(11 * A_SINGLE_MINUTE)
        mData.add(2 * A_SINGLE_MINUTE)
        mData.add(7 * A_SINGLE_MINUTE)
        mData.add(12 * A_SINGLE_MINUTE)
        mData.add(3 * A_SINGLE_MINUTE)
        mData.add(8 * A_SINGLE_MINUTE)
        mData.add(0)

        // Passes this dialog so the adapter can refer to it alongside the seat number and
        // listener.
        mGridView.adapter = CountTimeAdapter(this, context, seatNum, onRoomOperatorListener, mData)

        // A tap on rl_content closes the dialog just like the cancel button does.
        findViewById<View>(R.id.rl_content).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })

        findViewById<View>(R.id.tv_cancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })
    }

}
