/*
 * Builder that configures and shows a CityPickerDialogFragment. The from methods bind it to an
 * activity's or a fragment's FragmentManager, the setters store options, and show passes them to a
 * new dialog through init. locateComplete stores the latest location result for later shows and
 * forwards it to the most recently shown dialog.
 */
package com.syvarix.chatroom.widget.MyCityPicker;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.syvarix.chatroom.widget.MyCityPicker.bean.HotCityBean;
import com.syvarix.chatroom.widget.MyCityPicker.bean.LocatedCityBean;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 城市选择器: 配置后 {@link #show()} 弹出全屏的 {@link CityPickerDialogFragment}.
 */
public class MyCityPicker {

    /** 定位状态: 定位中 / 成功 / 失败. */
    public static final int LOCATING = 123;
    public static final int SUCCESS = 132;
    public static final int FAILURE = 321;

    /**
     * Fragment tag used when the dialog is shown.
     */
    private static final String TAG = "MyCityPicker";

    /**
     * Held weakly so the picker does not keep the FragmentManager alive; show does nothing once it
     * has been collected.
     */
    private final WeakReference<FragmentManager> mFragmentManager;
    private boolean mAnimation;
    private LocatedCityBean mLocatedCity;
    private int mLocateState = LOCATING;
    private List<HotCityBean> mHotCities;
    private MyOnPickListener mOnPickListener;
    private CityPickerDialogFragment mDialog;

    private MyCityPicker(FragmentManager fragmentManager) {
        mFragmentManager = new WeakReference<>(fragmentManager);
    }

    public static MyCityPicker from(FragmentActivity activity) {
        return new MyCityPicker(activity.getSupportFragmentManager());
    }

    /**
     * Uses the child FragmentManager, so the dialog is nested in that fragment.
     */
    public static MyCityPicker from(Fragment fragment) {
        return new MyCityPicker(fragment.getChildFragmentManager());
    }

    public MyCityPicker enableAnimation(boolean enable) {
        mAnimation = enable;
        return this;
    }

    /** 已知的定位城市; null 时弹出后开始定位. */
    public MyCityPicker setLocatedCity(LocatedCityBean locatedCity) {
        mLocatedCity = locatedCity;
        // A null city means LOCATING, so the dialog starts locating as soon as its view is
        // created.
        mLocateState = locatedCity == null ? LOCATING : SUCCESS;
        return this;
    }

    public MyCityPicker setHotCities(List<HotCityBean> hotCities) {
        mHotCities = hotCities;
        return this;
    }

    public MyCityPicker setOnPickListener(MyOnPickListener listener) {
        mOnPickListener = listener;
        return this;
    }

    public void show() {
        FragmentManager fragmentManager = mFragmentManager.get();
        if (fragmentManager == null) {
            return;
        }
        // A new dialog is made on each call, and mDialog keeps only the latest one for
        // locateComplete.
        mDialog = new CityPickerDialogFragment();
        mDialog.init(mAnimation, mLocatedCity, mLocateState, mHotCities, mOnPickListener);
        mDialog.show(fragmentManager, TAG);
    }

    /**
     * 定位结束: state 为 {@link #SUCCESS} 或 {@link #FAILURE}. 成功的城市在下次弹出时直接显示.
     */
    public void locateComplete(LocatedCityBean city, int state) {
        // Stored here as well, so a later show starts with this city and state.
        mLocatedCity = city;
        mLocateState = state;
        if (mDialog != null) {
            mDialog.locateComplete(city, state);
        }
    }
}
