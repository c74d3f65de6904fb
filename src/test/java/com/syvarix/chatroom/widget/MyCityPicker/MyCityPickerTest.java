/*
 * Seeds the shared CityDBManager with three cities, opens MyCityPicker in a FragmentActivity, and
 * drives its list, search box and located-city view. clearCities first empties the Room database
 * through its private mDB field. updateCities then stores the seed, and setUp waits for the
 * HAS_CITIES preference. The pick listener records picks and counts locate requests. Tests poll
 * the main looper with waitFor because list loading and search filtering finish after the calls
 * return.
 */
package com.syvarix.chatroom.widget.MyCityPicker;

import android.app.Application;
import android.arch.persistence.room.RoomDatabase;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.britetix.androidlib.util.SPHelper;
import com.britetix.androidlib.util.Utils;
import com.syvarix.chatroom.R;
import com.syvarix.chatroom.widget.MyCityPicker.bean.CityBean;
import com.syvarix.chatroom.widget.MyCityPicker.bean.HotCityBean;
import com.syvarix.chatroom.widget.MyCityPicker.bean.LocatedCityBean;
import com.syvarix.chatroom.widget.MyCityPicker.db.CityDBManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Picking a city from the city table the app stores (CityDBManager over Room). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyCityPickerTest {

    private final List<CityBean> picked = new ArrayList<>();
    /**
     * Counts onLocate calls; opening the picker without a located city makes the first.
     */
    private int locates;
    private FragmentActivity activity;
    private MyCityPicker picker;

    /**
     * Idles the main looper up to 200 times with 10 ms pauses, about 2 s in all. It then asserts
     * the condition, so a timeout fails right here.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }

    /** The manager is one per process: an earlier test's app may have stored the server's cities in it. */
    public static void clearCities() throws Exception {
        // mDB is private, so reflection reads the RoomDatabase the singleton holds.
        Field db = CityDBManager.class.getDeclaredField("mDB");
        db.setAccessible(true);
        // Room's clearAllTables refuses to run on the main thread, where Robolectric runs the
        // test, so it runs on its own thread and is joined.
        Thread clear = new Thread(((RoomDatabase) db.get(CityDBManager.getInstance()))::clearAllTables);
        clear.start();
        clear.join();
    }

    @Before
    public void setUp() throws Exception {
        Utils.initApplication(RuntimeEnvironment.getApplication());
        clearCities();
        // As SettingModel.loadCities stores the server's list.
        CityDBManager.getInstance().updateCities(Arrays.asList(
                new CityBean("杭州市", "浙江省", "hangzhou", 330100L),
                new CityBean("北京市", "北京市", "beijing", 110100L),
                new CityBean("广州市", "广东省", "guangzhou", 440100L)));
        // The picker is only built once the HAS_CITIES preference reads true.
        waitFor(() -> SPHelper.getBoolean(CityDBManager.HAS_CITIES, false));
        activity = Robolectric.setupActivity(FragmentActivity.class);
        picker = MyCityPicker.from(activity)
                .setLocatedCity(null)
                .setHotCities(Collections.singletonList(new HotCityBean("北京市", "北京市", "beijing", 110100L)))
                .setOnPickListener(new MyOnPickListener() {
                    @Override
                    public void onPick(int position, CityBean data) {
                        picked.add(data);
                    }

                    @Override
                    public void onLocate() {
                        locates++;
                    }

                    @Override
                    public void onCancel() {
                    }
                });
        // show adds the picker fragment; idling runs the pending transaction so that its view
        // exists.
        picker.show();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View pickerView() {
        // The picker fragment is looked up by the tag it is shown under.
        return activity.getSupportFragmentManager().findFragmentByTag("MyCityPicker").getView();
    }

    private RecyclerView cityList() throws Exception {
        RecyclerView list = pickerView().findViewById(R.id.rv_city_list);
        // Waits until all three seeded cities are in the adapter and laid out as rows.
        waitFor(() -> list.getAdapter().getItemCount() == 3 && list.getChildCount() == 3);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void tappingAStoredCityPicksItAndClosesThePicker() throws Exception {
        RecyclerView list = cityList();
        // Sorted by the first letter of the pinyin, each letter heading its group.
        assertEquals("北京市", text(list.getChildAt(0), R.id.tv_city_name));
        // The pinyin beijing, guangzhou and hangzhou sort B, G, H, so Beijing leads with section B
        // and Hangzhou comes third.
        assertEquals("B", text(list.getChildAt(0), R.id.tv_city_section));
        assertEquals("杭州市", text(list.getChildAt(2), R.id.tv_city_name));

        // Clicking row 2 picks Hangzhou, code 330100.
        list.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Long.valueOf(330100L), picked.get(0).getCode());
        // The picker fragment is removed after a pick.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("MyCityPicker"));
    }

    @Test
    public void searchMatchesPartOfTheNameAndTheLocatedCityIsPickedOnceLocated() throws Exception {
        RecyclerView list = cityList();
        EditText search = pickerView().findViewById(R.id.et_city_search);
        // The search matches part of a name: two of the three stored names contain this character,
        // so two rows remain.
        search.setText("州");
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // The header section is hidden while a search is active.
        assertEquals(View.GONE, pickerView().findViewById(R.id.ll_city_header).getVisibility());
        search.setText("西安");
        // A name no stored city contains leaves one row with the not-found text; firstText digs it
        // out of the row's nested views.
        waitFor(() -> list.getChildCount() == 1 && "没有找到该城市".equals(firstText(list.getChildAt(0))));

        // No located city was given, so locating starts as the picker opens.
        assertEquals(1, locates);
        TextView located = pickerView().findViewById(R.id.tv_located_city);
        // A failed locate turns the located-city view into a retry prompt, and tapping it asks for
        // locating again.
        picker.locateComplete(new LocatedCityBean(null, null, null), MyCityPicker.FAILURE);
        assertEquals("定位失败，点击重试", located.getText().toString());
        located.performClick();
        assertEquals(2, locates);
        LocatedCityBean city = new LocatedCityBean("杭州市", "浙江省", 330100L);
        city.setLocatedCity(true);
        // After a successful locate, tapping the same view picks the located city.
        picker.locateComplete(city, MyCityPicker.SUCCESS);
        located.performClick();
        assertTrue(picked.get(0).isLocatedCity());
    }

    /**
     * Follows the first child down through nested groups until it reaches a TextView.
     */
    private static String firstText(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        return firstText(((android.view.ViewGroup) view).getChildAt(0));
    }
}
