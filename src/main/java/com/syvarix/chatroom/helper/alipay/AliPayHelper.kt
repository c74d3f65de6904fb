/*
 * Runs an Alipay payment off the main thread and reports the outcome back on it. startPayTask
 * posts a job to ThreadManager that calls PayTask.pay and sends the result string, tagged
 * SDK_PAY_FLAG, to a Handler on the main looper. handleOnPayResult then parses that string, shows
 * a toast and calls exactly one AliPayCallback method. The Handler is created only when a callback
 * is given, so without one the posted job does nothing.
 */
package com.syvarix.chatroom.helper.alipay

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.alipay.sdk.app.PayTask
import com.britetix.androidlib.util.toast.ToastHelper
import com.britetix.androidlib.net.thread.ThreadManager
import com.syvarix.chatroom.R

class AliPayHelper(callback: AliPayCallback?) {
    
    /**
     * Stays null when the constructor received no callback, which turns startPayTask into a no-op.
     */
    private var mHandler: Handler? = null
    
    init {
        if (callback != null) {
            mHandler = object : Handler(Looper.getMainLooper()) {
                
                override fun handleMessage(msg: Message) {
                    val what = msg.what
                    when (what) {
                        SDK_PAY_FLAG -> handleOnPayResult(msg, callback)
                        else -> {
                        }
                    }
                }
            }
        }
    }
    
    fun startPayTask(activity: Activity, payInfo: String) {
        ThreadManager.post(SDK_PAY_FLAG, Runnable {
            val handler = mHandler
            if (handler != null) {
                val message = handler.obtainMessage() ?: Message()
                message.what = SDK_PAY_FLAG
                val payTask = PayTask(activity)
                // The call blocks until the Alipay flow ends, which is why it runs inside the
                // ThreadManager job and not on the main thread.
                val map = payTask.pay(payInfo, true)
                message.obj = map
                handler.sendMessage(message)
            }
        })
        
    }
    
    private fun handleOnPayResult(msg: Message, callback: AliPayCallback) {
        @Suppress("UNCHECKED_CAST")
        val payResult = PayResult(msg.obj as String)
        
        //对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
        val resultInfo = payResult.result// 同步返回需要验证的信息
        val resultStatus: String? = payResult.resultStatus
        // 判断resultStatus 为9000则代表支付成功
        when (resultStatus) {
            // Only "9000" counts as success. Any other status, including "8000" and a null status,
            // falls through to the failure branch.
            PAY_TYPE_SUCCESS -> {
                ToastHelper.showToast(R.string.pay_success)
                callback.onSuccess(resultInfo)
            }
            PAY_TYPE_CANCEL -> {
                ToastHelper.showToast(R.string.pay_cancel)
                callback.onCancel()
            }
            else -> {
                ToastHelper.showToast(R.string.pay_failed)
                callback.onFailed()
            }
        }
    }
    
    /**
     * Methods are invoked on the main thread, one per finished payment.
     */
    interface AliPayCallback {
        fun onSuccess(payResultInfo: String)
        
        fun onCancel()
        
        fun onFailed()
    }
    
    companion object {
        
        /**
         * Used both as the ThreadManager post key and as the Message what that the handler
         * matches.
         */
        private const val SDK_PAY_FLAG = 1
        
        /**
         * 支付成功
         */
        private const val PAY_TYPE_SUCCESS = "9000"
        
        /**
         * 支付结果确认中
         */
        private const val PAY_TYPE_WAIT = "8000"
        
        /**
         * 支付取消
         */
        private const val PAY_TYPE_CANCEL = "6001"
    }
    
}
