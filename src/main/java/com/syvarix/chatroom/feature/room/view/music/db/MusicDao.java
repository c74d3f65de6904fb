/*
 * Declares the Room queries for the Music table: bulk insert with replacement, reading every row,
 * and search by name.
 */
package com.syvarix.chatroom.feature.room.view.music.db;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.syvarix.chatroom.feature.room.view.music.model.Music;

import java.util.List;

/**
 * Music 表的映射类
 */
@Dao
public interface MusicDao {

    /** 同 id 的歌曲被替换 */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(List<Music> musics);

    /**
     * There is no ORDER BY, so rows come back in whatever order SQLite returns them.
     */
    @Query("select * from Music")
    List<Music> getAll();

    /** 歌名包含关键词的歌曲 */
    @Query("select * from Music where musicName like '%' || :keyword || '%'")
    List<Music> searchKeyword(String keyword);
}
