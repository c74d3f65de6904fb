/*
 * A bottom payment picker: checking the balance option reports 1 to the listener, checking the
 * Alipay option reports 2, and either choice then dismisses the dialog, while the cancel view only
 * dismisses it.
 */
package com.syvarix.chatroom.feature.mine.membercenter.dialog

import android.content.Context
import android.view.View
import android.widget.RadioGroup
import com.syvarix.chatroom.R
import com.syvarix.chatroom.dialog.BaseBottomDialog

class PaymentDialog(context: Context, private val onPaymentClickedListener: OnPaymentClickedListener) : BaseBottomDialog(context) {

    private val radioGroup: RadioGroup

    init {
        setContentView(R.layout.dialog_payment)
        findViewById<View>(R.id.tv_cancel).setOnClickListener { dismiss() }
        radioGroup = findViewById(R.id.rg_pay_way) as RadioGroup
    }


    override fun show() {
        super.show()

        // The listener is set again on each show rather than once in init. It fires only when the
        // checked button changes, and any other id is ignored.
        radioGroup.setOnCheckedChangeListener { radioGroup, checkId ->
            when (checkId) {
                R.id.rb_balance -> {
                    onPaymentClickedListener.onPaymentClicked(1)
                    dismiss()
                }
                R.id.rb_alipay -> {
                    onPaymentClickedListener.onPaymentClicked(2)
                    dismiss()
                }
            }
        }
    }

    interface OnPaymentClickedListener {
        fun onPaymentClicked(payment: Int)
    }
}
