/*
 * Runs CityDao against an in-memory CityDataBase built with Room, opened fresh before and closed
 * after each test. Main-thread queries are allowed because the test calls the DAO directly. The
 * test checks that inserting a city with an existing code replaces that row, and how the two
 * search queries match names.
 */
package com.syvarix.chatroom.widget.MyCityPicker.db;

import android.app.Application;
import android.arch.persistence.room.Room;

import com.syvarix.chatroom.widget.MyCityPicker.bean.CityBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The city table through the shipped Room classes (CityDataBase_Impl, CityDao_Impl). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CityDaoTest {
    private CityDataBase db;
    private CityDao dao;

    @Before
    public void open() {
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), CityDataBase.class)
                .allowMainThreadQueries().build();
        dao = db.getCityDao();
    }

    @After
    public void close() {
        db.close();
    }

    @Test
    public void insertReplacesByCodeAndSearchesByName() {
        dao.insert(Arrays.asList(new CityBean("杭州市", "浙江", "hangzhou", 1L),
                new CityBean("广州市", "广东", "guangzhou", 2L)));
        // Same code 1 with a shorter name, so the row is replaced rather than added.
        dao.insert(Arrays.asList(new CityBean("杭州", "浙江", "hangzhou", 1L)));

        // Two rows remain: the replaced code 1 and code 2.
        assertEquals(2, dao.getAll().size());
        // After the replacement, both remaining names still contain the character, so the partial
        // match finds two rows.
        List<CityBean> found = dao.searchKeyword("州");
        assertEquals(2, found.size());
        assertEquals("浙江", dao.searchNewKeyword("杭州").getProvince());
        // The old name no longer matches after the replacement, and a query with no match returns
        // null.
        assertNull(dao.searchNewKeyword("杭州市"));
    }
}
