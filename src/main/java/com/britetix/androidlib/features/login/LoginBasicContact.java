/*
 * Holds the view contract for login screens; it adds nothing beyond the loading methods of
 * IBaseView.
 */
package com.britetix.androidlib.features.login;

import com.britetix.androidlib.mvp.IBaseView;

/**
 * 登录相关界面的基础约定
 */
public class LoginBasicContact {

    public interface View extends IBaseView<Object> {
    }
}
