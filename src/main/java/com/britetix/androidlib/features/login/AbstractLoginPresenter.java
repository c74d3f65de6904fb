/*
 * Presenter base for login screens that declares the calls a concrete presenter makes: requesting
 * a verify code, logging in by password, verify code or third-party platform, and logging out.
 * Each call takes its request parameters as an ArrayMap.
 */
package com.britetix.androidlib.features.login;

import android.support.v4.util.ArrayMap;

import com.britetix.androidlib.mvp.BasePresenter;

/**
 * 登录Presenter：验证码、密码、验证码登录、第三方登录和退出
 */
public abstract class AbstractLoginPresenter extends BasePresenter<LoginBasicContact.View> {

    public AbstractLoginPresenter(LoginBasicContact.View view) {
        super(view);
    }

    /**
     * 以phoneNumKey为参数名发送手机号，获取验证码
     */
    public void getVerifyCode(String phoneNumKey, String phoneNumValue) {
        // Wraps the single phone entry in a new map and hands it to the abstract overload that
        // performs the request.
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put(phoneNumKey, phoneNumValue);
        getVerifyCode(params);
    }

    public abstract void getVerifyCode(ArrayMap<String, Object> params);

    public abstract void onLoginWithPassWord(ArrayMap<String, Object> params);

    public abstract void onLoginWithVerifyCode(ArrayMap<String, Object> params);

    public abstract void onLoginWithPlatforms(ArrayMap<String, Object> params);

    public abstract void logout();
}
