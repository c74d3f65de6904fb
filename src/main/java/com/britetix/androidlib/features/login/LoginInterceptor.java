/*
 * Checks the phone number, then the verify code, before a verify-code login, and shows a toast for
 * the first problem it finds.
 */
package com.britetix.androidlib.features.login;

import com.britetix.androidlib.R;
import com.britetix.androidlib.util.ResourceUtils;
import com.britetix.androidlib.util.toast.ToastHelper;

/**
 * 登录前检查输入，不通过时提示原因
 */
public class LoginInterceptor {

    /**
     * 手机号不为空且不短于phone_length，验证码不为空且不短于login_verify_code_length
     */
    public boolean checkLoginWithVerifyCode(String phone, String code) {
        // Checks run in order and stop at the first failure, so only one toast appears per call;
        // true is returned only if all four pass.
        if (phone == null || phone.isEmpty()) {
            ToastHelper.showToast(R.string.login_hint_phone);
        } else if (phone.length() < ResourceUtils.getInteger(R.integer.phone_length)) {
            ToastHelper.showToast(R.string.login_input_phone_error);
        } else if (code == null || code.isEmpty()) {
            ToastHelper.showToast(R.string.login_hint_code);
        } else if (code.length() < ResourceUtils.getInteger(R.integer.login_verify_code_length)) {
            ToastHelper.showToast(R.string.login_input_code_error);
        } else {
            return true;
        }
        return false;
    }
}
