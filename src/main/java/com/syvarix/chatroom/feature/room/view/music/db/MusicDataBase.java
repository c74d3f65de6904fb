/*
 * Declares the Room database that holds the single Music entity at schema version 1 and hands out
 * its DAO.
 */
package com.syvarix.chatroom.feature.room.view.music.db;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.RoomDatabase;

import com.syvarix.chatroom.feature.room.view.music.model.Music;

/**
 * 本地歌曲的数据库（歌曲的置顶排序等）
 */
@Database(entities = {Music.class}, version = 1)
public abstract class MusicDataBase extends RoomDatabase {
    public abstract MusicDao getMusicDao();
}
