/*
 * Declares the reads and writes on the CityBean table that CityDBManager calls; CityDao_Impl
 * carries out each one in SQL.
 */
package com.syvarix.chatroom.widget.MyCityPicker.db;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.syvarix.chatroom.widget.MyCityPicker.bean.CityBean;

import java.util.List;

/**
 * 数据表的映射类
 */
@Dao
public interface CityDao {

    /**
     * A row with the same code is replaced; the returned array holds one row id per list element.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public long[] insert(List<CityBean> cities);

    @Delete
    public void delete(CityBean city);

    @Update
    public void Update(List<CityBean> cities);

    @Query("select * from CityBean")
    public List<CityBean> getAll();
    /**
     * Exact match on pinyin, which is how marker rows such as hot cities are selected.
     */
    @Query("select * from CityBean where c_pinyin =:keyword")
    public List<CityBean> getHotCities(String keyword);

    /**
     * @param keyword 搜索的关键词
     * @return
     */
    @Query("select * from CityBean where c_name like '%' || :keyword || '%'")
    public List<CityBean> searchKeyword(String keyword);

    /**
     * Exact name match; only the first matching row is returned, or null when none matches.
     */
    @Query("select code,c_name,c_pinyin, c_province from CityBean where c_name = :keyword")
    public CityBean searchNewKeyword(String keyword);
}
