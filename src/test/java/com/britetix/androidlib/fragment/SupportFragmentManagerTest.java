/*
 * Hosts fragments in a minimal BaseActivity with one container and drives SupportFragmentManager
 * through its builder. The main looper is idled after each call so the fragment transactions have
 * run before the assertions. One test covers showFragment, which hides the current fragment but
 * keeps it added. The other covers startFragment, the back stack and back presses. PageFragment
 * logs onShow and onHide so both their order and the first-show flag can be checked.
 */
package com.britetix.androidlib.fragment;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.britetix.androidlib.R;
import com.britetix.androidlib.activity.BaseActivity;
import com.britetix.androidlib.util.Utils;
import com.syvarix.chatroom.helper.EventBusManagerImp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Fragments shown, hidden and stacked in a BaseActivity through SupportFragmentManager. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SupportFragmentManagerTest {

    /**
     * The container takes R.id.container, the id each builder passes to setContainerViewId.
     */
    public static class HostActivity extends BaseActivity {
        @Override
        public void initIntent() {
        }

        @Override
        protected void initViews(@Nullable Bundle savedInstanceState) {
            FrameLayout container = new FrameLayout(this);
            container.setId(R.id.container);
            setContentView(container);
        }

        @Override
        protected void initData() {
        }
    }

    /**
     * Subclasses differ only by class; the expected value "MineFragment" below shows the tag is
     * the fragment's simple class name.
     */
    public static class PageFragment extends BaseFragment {
        final List<String> calls = new ArrayList<>();

        @Override
        public View setContextView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            return new FrameLayout(inflater.getContext());
        }

        @Override
        public void onViewInflated(@NonNull View view) {
        }

        @Override
        protected void initData() {
        }

        @Override
        public void onShow(boolean isFirstShow) {
            calls.add("show " + isFirstShow);
        }

        @Override
        public void onHide() {
            calls.add("hide");
        }
    }

    public static class HomeFragment extends PageFragment {
    }

    public static class MineFragment extends PageFragment {
    }

    private HostActivity activity;

    @Before
    public void setUp() {
        Utils.initApplication(RuntimeEnvironment.getApplication());
        Utils.initEventBusManager(new EventBusManagerImp());
        // The last tag is static, so it lives on between tests; clearing it stops an earlier
        // test's tag from affecting this one.
        SupportFragmentManager.sLastFragmentTag = null;
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
    }

    private void show(BaseFragment fragment) {
        new SupportFragmentManager.Builder(activity).setAnimation(false).setFragment(fragment)
                .setContainerViewId(R.id.container).build().showFragment();
        // Fragment commits run on the main looper, so idling applies the change before anything is
        // asserted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void start(BaseFragment fragment) {
        new SupportFragmentManager.Builder(activity).setAnimation(false).setFragment(fragment)
                .setContainerViewId(R.id.container).build().startFragment(true);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showFragmentHidesThePreviousOneAndKeepsIt() {
        HomeFragment home = new HomeFragment();
        MineFragment mine = new MineFragment();
        show(home);
        show(mine);

        assertTrue(home.isAdded());
        assertTrue(home.isHidden());
        assertFalse(mine.isHidden());
        // The flag as logged reads false on the fragment's first show, and showing Mine then hides
        // Home.
        assertEquals("[show false, hide]", home.calls.toString());
        // Tracks the fragment shown last, by its simple class name.
        assertEquals("MineFragment", SupportFragmentManager.sLastFragmentTag);

        show(home);
        assertFalse(home.isHidden());
        assertTrue(mine.isHidden());
        // Re-showing Home un-hides the added instance instead of adding a new one, and this time
        // the flag is true, so the log runs: show false, hide, show true.
        assertEquals("[show false, hide, show true]", home.calls.toString());
        // Showing the same tag again changes nothing.
        show(home);
        assertFalse(home.isHidden());
    }

    @Test
    public void backPopsToThePreviousEntryAndFinishesOnTheLastOne() {
        HomeFragment home = new HomeFragment();
        start(home);
        start(new MineFragment());
        // Each startFragment(true) adds one back-stack entry: two starts give two entries.
        assertEquals(2, activity.getSupportFragmentManager().getBackStackEntryCount());

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        // Starting Mine logged no hide on Home, unlike showFragment. Popping Mine shows Home again
        // with the flag true.
        assertEquals("[show false, show true]", home.calls.toString());
        assertFalse(activity.isFinishing());

        // With one entry left, back finishes the activity instead of popping; isFinishing turns
        // true at once, so no looper idle is needed.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
