/*
 * Full-screen city picker dialog, configured through init before it is shown. onCreateView wires
 * the located-city row, the hot-city grid, the full city list and the search box. It then loads
 * all cities from the city database in the background and starts locating if the state is still
 * LOCATING. Locating is requested through onLocate and answered through locateComplete, and only
 * the search result for the latest keyword is shown. Every pick calls the listener and dismisses
 * the dialog.
 */
package com.syvarix.chatroom.widget.MyCityPicker;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.britetix.androidlib.net.thread.ThreadManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvarix.chatroom.R;
import com.syvarix.chatroom.widget.MyCityPicker.bean.CityBean;
import com.syvarix.chatroom.widget.MyCityPicker.bean.HotCityBean;
import com.syvarix.chatroom.widget.MyCityPicker.bean.LocatedCityBean;
import com.syvarix.chatroom.widget.MyCityPicker.db.CityDBManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市选择页: 按名字搜索, 定位城市, 热门城市, 按拼音首字母分组的全部城市(取自本地城市库).
 * 选中一个城市即回调 {@link MyOnPickListener#onPick} 并关闭.
 */
public class CityPickerDialogFragment extends DialogFragment {

    private boolean mAnimation;
    private LocatedCityBean mLocatedCity;
    private int mLocateState = MyCityPicker.LOCATING;
    private List<HotCityBean> mHotCities;
    private MyOnPickListener mOnPickListener;

    /**
     * Empty until the background load finishes, so clearing the search before then shows an empty
     * list.
     */
    private List<CityBean> mAllCities = new ArrayList<>();
    /**
     * The latest trimmed search text; background results for any other keyword are discarded.
     */
    private String mKeyword = "";
    private View mHeader;
    private TextView mLocatedTv;
    private BaseQuickAdapter<CityBean, BaseViewHolder> mCityAdapter;

    /**
     * Called by the picker before show; the values are held only in these fields.
     */
    void init(boolean animation, LocatedCityBean locatedCity, int locateState,
              List<HotCityBean> hotCities, MyOnPickListener listener) {
        mAnimation = animation;
        mLocatedCity = locatedCity;
        mLocateState = locateState;
        mHotCities = hotCities;
        mOnPickListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Light theme with no title; onStart then stretches the window to the full screen.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Light_NoTitleBar);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (mAnimation) {
                window.setWindowAnimations(android.R.style.Animation_InputMethod);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.my_city_picker_dialog, container, false);
        mHeader = root.findViewById(R.id.ll_city_header);
        mLocatedTv = root.findViewById(R.id.tv_located_city);
        // A known located city is picked with position 0. While locating, or after a failure, a
        // tap restarts locating.
        mLocatedTv.setOnClickListener(v -> {
            if (mLocateState == MyCityPicker.SUCCESS && mLocatedCity != null) {
                pick(0, mLocatedCity);
            } else {
                startLocate();
            }
        });
        // Cancel notifies the listener, if any, before closing.
        root.findViewById(R.id.tv_city_cancel).setOnClickListener(v -> {
            if (mOnPickListener != null) {
                mOnPickListener.onCancel();
            }
            dismiss();
        });

        RecyclerView hotRv = root.findViewById(R.id.rv_hot_city);
        hotRv.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // The grid gets its own copy of the hot-city list, so adapter changes never touch the
        // caller's list.
        BaseQuickAdapter<HotCityBean, BaseViewHolder> hotAdapter = new BaseQuickAdapter<HotCityBean, BaseViewHolder>(
                R.layout.item_my_city_picker_hot, mHotCities == null ? null : new ArrayList<>(mHotCities)) {
            @Override
            protected void convert(BaseViewHolder helper, HotCityBean item) {
                helper.setText(R.id.tv_city_name, item.getName());
            }
        };
        // position is the index in the hot grid, not in the full city list.
        hotAdapter.setOnItemClickListener((adapter, view, position) -> pick(position, hotAdapter.getItem(position)));
        hotRv.setAdapter(hotAdapter);

        RecyclerView cityRv = root.findViewById(R.id.rv_city_list);
        cityRv.setLayoutManager(new LinearLayoutManager(getContext()));
        mCityAdapter = new BaseQuickAdapter<CityBean, BaseViewHolder>(R.layout.item_my_city_picker, null) {
            @Override
            protected void convert(BaseViewHolder helper, CityBean item) {
                // A header shows above the first city of each section, so the list must be ordered
                // by section. E.g. [Anqing A, Anshan A, Baotou B] shows headers at positions 0 and
                // 2.
                int position = helper.getLayoutPosition();
                String section = item.getSection();
                // 组内第一个城市显示首字母标题
                boolean first = position == 0 || !section.equals(getItem(position - 1).getSection());
                helper.setGone(R.id.tv_city_section, first);
                helper.setText(R.id.tv_city_section, section);
                helper.setText(R.id.tv_city_name, item.getName());
            }
        };
        TextView emptyView = new TextView(getContext());
        emptyView.setText(R.string.city_picker_empty);
        emptyView.setGravity(Gravity.CENTER);
        // The padding is in raw pixels, not dp.
        emptyView.setPadding(0, 60, 0, 60);
        mCityAdapter.setEmptyView(emptyView);
        mCityAdapter.setOnItemClickListener((adapter, view, position) -> pick(position, mCityAdapter.getItem(position)));
        cityRv.setAdapter(mCityAdapter);

        EditText searchEt = root.findViewById(R.id.et_city_search);
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit reruns the search with the trimmed text.
                search(s.toString().trim());
            }
        });

        // Shows the state given to init; with no known city, locating starts as soon as the view
        // exists.
        updateLocatedCity();
        if (mLocateState == MyCityPicker.LOCATING) {
            startLocate();
        }
        // The full list is shown on arrival only if no keyword is active, so it never replaces
        // search results. Otherwise it waits in mAllCities until the search box is cleared.
        ThreadManager.execute(() -> CityDBManager.getInstance().getAllCities(), cities -> {
            mAllCities = cities;
            if (TextUtils.isEmpty(mKeyword)) {
                showCities(cities);
            }
        });
        return root;
    }

    /** 空关键字显示定位/热门与全部城市, 否则只显示名字含关键字的城市. */
    private void search(String keyword) {
        mKeyword = keyword;
        if (TextUtils.isEmpty(keyword)) {
            // Clearing the search restores the header and whatever full list has loaded so far.
            mHeader.setVisibility(View.VISIBLE);
            showCities(mAllCities);
            return;
        }
        mHeader.setVisibility(View.GONE);
        ThreadManager.execute(() -> CityDBManager.getInstance().searchCity(keyword), cities -> {
            // E.g. typing "b" then "be": if the result for "b" returns after mKeyword has become
            // "be", it is dropped.
            if (keyword.equals(mKeyword)) {
                showCities(cities);
            }
        });
    }

    /**
     * Replaces the adapter's rows with the given cities, in their order.
     */
    private void showCities(List<CityBean> cities) {
        mCityAdapter.getData().clear();
        mCityAdapter.addData(cities);
    }

    /**
     * Shows the locating label and asks the listener to locate; the answer comes back through
     * locateComplete.
     */
    private void startLocate() {
        mLocateState = MyCityPicker.LOCATING;
        updateLocatedCity();
        if (mOnPickListener != null) {
            mOnPickListener.onLocate();
        }
    }

    /**
     * This may arrive before onCreateView. The state is kept, and the label is refreshed only once
     * the view exists.
     */
    void locateComplete(LocatedCityBean city, int state) {
        mLocatedCity = city;
        mLocateState = state;
        if (mLocatedTv != null) {
            updateLocatedCity();
        }
    }

    private void updateLocatedCity() {
        // SUCCESS without a city falls through to the locating text.
        if (mLocateState == MyCityPicker.SUCCESS && mLocatedCity != null) {
            mLocatedTv.setText(mLocatedCity.getName());
        } else if (mLocateState == MyCityPicker.FAILURE) {
            mLocatedTv.setText(R.string.city_picker_locate_failed);
        } else {
            mLocatedTv.setText(R.string.city_picker_locating);
        }
    }

    /**
     * The listener is called first and then the dialog is dismissed, for every kind of pick.
     */
    private void pick(int position, CityBean city) {
        if (mOnPickListener != null) {
            mOnPickListener.onPick(position, city);
        }
        dismiss();
    }
}
