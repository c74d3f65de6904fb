/*
 * Shows the Alipay account name and number from the locally cached UserInfo. It lets the title
 * bar's right action swap this screen for UpdateWithdrawPwdFragment. The swap pops this fragment
 * and then starts the new one with animation in container R.id.container.
 */
package com.syvarix.chatroom.feature.mine.setting.widthdraw.withdrawpwd.account.alipay

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.britetix.androidlib.fragment.BaseFragment
import com.britetix.androidlib.fragment.SupportFragmentManager
import com.britetix.androidlib.widget.titlebar.TitleBarView
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.login.model.bean.UserInfo
import com.syvarix.chatroom.feature.mine.setting.widthdraw.withdrawpwd.UpdateWithdrawPwdFragment

class AlipayAccountFragment : BaseFragment() {
    override fun setContextView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.alipay_account_fragment, container, false)
    }

    override fun onViewInflated(rootView: View) {

        // The text reflects whatever was last saved into UserInfo, such as the values
        // SetAlipayAccountFragment stores after a successful request.
        UserInfo.getUserInfo().apply {
            findViewById<TextView>(R.id.tv_account_name).text = this.alipayName
            findViewById<TextView>(R.id.tv_account_no).text = alipayNo
        }

        findViewById<TitleBarView>(R.id.title_bar).apply {
            setOnRightClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // This fragment is popped first and the next screen started second. Both
                    // builders use activity!!, which throws if the fragment is detached when the
                    // click arrives.
                    SupportFragmentManager.Builder(activity!!)
                            .setFragment(this@AlipayAccountFragment)
                            .build().popFragment()
                    SupportFragmentManager.Builder(activity!!)
                            .setAnimation(true)
                            .setFragment(UpdateWithdrawPwdFragment.newInstance(true, 1))
                            .setContainerViewId(R.id.container)
                            .build().startFragment(true)
                }
            })
        }
    }

    /**
     * Nothing is loaded here because all setup happens in onViewInflated.
     */
    override fun initData() {

    }

    companion object {
        fun newInstance(): AlipayAccountFragment = AlipayAccountFragment()
    }
}
