/*
 * Exercises AutoRefreshView's paging with a string adapter. The request listener records each
 * requested page number and keeps the latest result listener. Each test answers a request by
 * passing a Gson-parsed Page into that listener. layout idles the main looper and forces a 480x800
 * measure and layout, so rows and the footer exist after data arrives. pullUp sends a down, three
 * moves and an up through the refresh layout to trigger load-more.
 */
package com.syvarix.chatroom.helper.smartrefreshlayout;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.britetix.androidlib.features.refreshlayout.BaseListBean;
import com.britetix.androidlib.features.refreshlayout.OnRequestListener;
import com.britetix.androidlib.features.refreshlayout.OnResultListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.syvarix.chatroom.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The list screens' paging view: pages come through its request listener. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AutoRefreshViewTest {

    /**
     * Only list is declared here; Gson fills it from the JSON's list array.
     */
    static class Page extends BaseListBean<String> {
        List<String> list;

        @Override
        public List<String> getList() {
            return list;
        }
    }

    private final List<Integer> pages = new ArrayList<>();
    /**
     * Listener from the most recent request, so each answer goes to whichever request came last.
     */
    private OnResultListener result;
    private AutoRefreshView view;

    @Before
    public void setUp() {
        // As App does at start: the footer every refresh layout gets.
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) ->
                CustomRefreshFooter.newInstance(context));
        Activity activity = Robolectric.setupActivity(Activity.class);
        view = new AutoRefreshView(activity);
        activity.setContentView(view);
        view.setAdapter(new BaseQuickAdapter<String, BaseViewHolder>(android.R.layout.simple_list_item_1, null) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                helper.setText(android.R.id.text1, item);
            }
        });
        view.setOnRequestListener(new OnRequestListener<OnResultListener>() {
            @Override
            public String onRequest(int page, OnResultListener resultListener) {
                pages.add(page);
                result = resultListener;
                return "";
            }
        });
    }

    private static Page page(String json) {
        return new Gson().fromJson(json, Page.class);
    }

    private void layout() {
        shadowOf(Looper.getMainLooper()).idle();
        // An exact 480x800 measure and layout makes the RecyclerView create rows for the data just
        // delivered.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    private void pullUp(ViewGroup refreshLayout) {
        long t = SystemClock.uptimeMillis();
        // The finger moves from y=600 up to y=100, 500 px upward in 10 ms steps, which is far
        // enough to count as a load-more drag.
        float[] ys = {600, 550, 300, 100};
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, 240, ys[i], 0));
        }
        // The up comes 50 ms after the down, at the last move's position, and ends the drag.
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 240, 100, 0));
    }

    @Test
    public void pullingUpAtTheEndLoadsTheNextPageUntilTotalResult() {
        // refresh requests page 1, which the listener records in pages.
        view.refresh();
        StringBuilder rows = new StringBuilder("[");
        for (int i = 0; i < 30; i++) {
            rows.append(i == 0 ? "" : ",").append("\"row").append(i).append('"');
        }
        // 30 rows against a totalResult of 31 leave one more page to load.
        result.onResponse(page("{\"totalResult\":31,\"list\":" + rows + "]}"));
        layout();
        RecyclerView list = view.getContentView();
        // Scrolled to the last row so the list sits at its end and the pull-up reaches the footer.
        list.scrollToPosition(29);
        layout();

        pullUp((ViewGroup) list.getParent());
        // Page 1 came from refresh and page 2 from the pull.
        assertEquals("[1, 2]", pages.toString());
        result.onResponse(page("{\"totalResult\":31,\"list\":[\"row30\"]}"));
        layout();

        // Now 30 + 1 rows match totalResult 31, so the list counts as complete.
        assertEquals(31, view.getAdapter().getData().size());
        TextView hint = ((View) list.getParent()).findViewById(R.id.pull_to_refresh_text);
        // The footer hint now shows the no-more-data text.
        assertEquals("已全部加载完毕", hint.getText().toString());
        // No more pages: pulling again asks for nothing.
        pullUp((ViewGroup) list.getParent());
        // Still two requests, so the second pull asked for nothing.
        assertEquals(2, pages.size());
    }

    @Test
    public void anEmptyPageShowsTheNoDataViewWhoseTapReloadsPageOne() {
        view.refresh();
        // An empty list with no totalResult.
        result.onResponse(page("{\"list\":[]}"));
        layout();
        View noData = view.getContentView().findViewById(R.id.tv_no_data);
        assertNotNull(noData);

        noData.performClick();
        // The tap requests page 1 again rather than the next page.
        assertEquals("[1, 1]", pages.toString());
        result.onResponse(page("{\"list\":[\"a\",\"b\"]}"));
        layout();
        assertEquals(2, view.getAdapter().getItemCount());
        // The reload's first item is shown in the first child row.
        assertEquals("a", ((TextView) view.getContentView().getChildAt(0)).getText().toString());
    }
}
