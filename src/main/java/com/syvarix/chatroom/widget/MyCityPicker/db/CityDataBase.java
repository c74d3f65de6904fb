/*
 * Declares the Room database with CityBean as its only entity at schema version 1; getCityDao
 * hands out the DAO for that table.
 */
package com.syvarix.chatroom.widget.MyCityPicker.db;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.RoomDatabase;

import com.syvarix.chatroom.widget.MyCityPicker.bean.CityBean;

@Database(entities = {CityBean.class}, version = 1)
public abstract class CityDataBase extends RoomDatabase {
    public abstract CityDao getCityDao();
}
