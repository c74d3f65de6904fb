/*
 * Gives the app one shared access point to the Room city database. updateCities writes a list on
 * an IO thread and records in shared preferences whether anything was stored. The read methods
 * query the DAO on the calling thread and return new CityBean lists, and getAllCities also orders
 * the rows by the first pinyin character.
 */
package com.syvarix.chatroom.widget.MyCityPicker.db;

import android.arch.persistence.room.Room;
import android.content.Context;

import com.britetix.androidlib.net.thread.ThreadManager;
import com.britetix.androidlib.util.ApplicationUtils;
import com.britetix.androidlib.util.LogUtils;
import com.britetix.androidlib.util.SPHelper;
import com.syvarix.chatroom.widget.MyCityPicker.bean.CityBean;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 数据库使用房间
 */
public class CityDBManager {
    private static final int BUFFER_SIZE = 1024;
    public static final String HAS_CITIES = "HAS_CITIES";
    /**
     * Built once, when the class loads, from whatever ApplicationUtils.getApplication() returns at
     * that moment; getInstance only returns it.
     */
    private static final CityDBManager mDBManager = new CityDBManager(ApplicationUtils.getApplication());


    public static CityDBManager getInstance() {
        return mDBManager;
    }

    private Context mContext;
    private String DB_PATH;
    private CityDataBase mDB;
    private CityDBManager(Context context) {
        this.mContext = context;
        try {
            // No allowMainThreadQueries is set, so the synchronous reads below throw if called on
            // the main thread.
            mDB = Room.databaseBuilder(mContext, CityDataBase.class, "CityDataBase")
                    .build();

        } catch (Exception e) {
            LogUtils.log("list="+e);
        }
    }
    public void updateCities(List<CityBean> cities) {
        ThreadManager.runOnIOThread(()->{
            try {
                CityBean[] items = new CityBean[cities.size()];
                cities.toArray(items);
                // REPLACE conflict handling means a city whose code already exists overwrites the
                // stored row; on any exception the error is logged and the HAS_CITIES flag keeps
                // its old value.
                long[] ids = mDB.getCityDao().insert(cities);
                // One id comes back per bean, so the flag becomes true for a non-empty list and
                // false for an empty one.
                SPHelper.putBoolean(HAS_CITIES, ids.length > 0);
            } catch (Exception e) {
                LogUtils.log("updateCities="+e);
            }
        });
    }

    /**
     * 获取城市数据
     * @return
     */
    public List<CityBean> getAllCities(){
        List<CityBean> results = mDB.getCityDao().getAll();
        // Compares only the first pinyin character in String order, so every row needs a non-empty
        // pinyin; marker rows sort after the Latin letters, and ties keep query order because the
        // sort is stable.
        Collections.sort(results, new CityComparator());
        return results;
    }
    /**
     * 获取热门城市
     *
     * @return
     */
    public List<CityBean> getHotCities() {
        return mDB.getCityDao().getHotCities("热门城市");
    }

    /**
     * 搜索城市
     * @param keyword
     * @return
     */
    public List<CityBean> searchCity(String keyword) {
        return mDB.getCityDao().searchKeyword(keyword);
    }




    private class CityComparator implements Comparator<CityBean> {

        @Override
        public int compare(CityBean lhs, CityBean rhs) {
            String a = lhs.getPinyin().substring(0, 1);
            String b = rhs.getPinyin().substring(0, 1);
            int flag = a.compareTo(b);
            if (flag == 0) {
                return a.compareTo(b);
            } else {
                return flag;
            }
        }
    }
}
