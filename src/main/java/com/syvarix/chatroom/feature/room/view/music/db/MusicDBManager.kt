/*
 * Holds one Room database of Music rows for the whole app, built from the application context when
 * the companion instance is first used. Writes go to an IO thread, reads run on the caller's
 * thread, and search results pass through sort before they are returned.
 */
package com.syvarix.chatroom.feature.room.view.music.db

import android.arch.persistence.room.Room
import android.content.Context

import com.britetix.androidlib.net.thread.ThreadManager
import com.britetix.androidlib.util.ApplicationUtils
import com.britetix.androidlib.util.LogUtils
import com.syvarix.chatroom.feature.room.view.music.model.Music

class MusicDBManager private constructor(context: Context)
{
    /**
     * Stays null if building the database throws; the exception is only logged.
     */
    private var mDB: MusicDataBase? = null

    init
    {
        try
        {
            mDB = Room.databaseBuilder(context,
                    MusicDataBase::class.java, "MusicDataBase")
                    .build()
        } catch (e: Exception)
        {
            LogUtils.log("list=$e")
        }
    }

    fun updateMusics(list: List<Music>)
    {
        ThreadManager.runOnIOThread {
            try
            {
                // Runs asynchronously, so a read made right after this call may not see these rows
                // yet.
                mDB!!.getMusicDao().insert(list)
            } catch (e: Exception)
            {
                LogUtils.log("updateMusics=$e")
            }
        }

    }

    fun getAllMusics() : ArrayList<Music>
    {
        val list = ArrayList<Music>()
        mDB!!.getMusicDao().all?.let { list.addAll(it) }
        return list
    }

    // 根据关键词检索歌曲
    fun searchMusic(keyword: String) : ArrayList<Music>
    {
        val list = ArrayList<Music>()
        // Gives an empty list when either the database or the query result is null.
        list.addAll(mDB?.getMusicDao()?.searchKeyword(keyword)?: ArrayList())

        // 本地检索时，也进行排序
        return sort(list)
    }

    // 歌曲排序
    fun sort(data: ArrayList<Music>): ArrayList<Music>
    {
        // 按排序值排序，数值大的排在前面
        data.sortWith(Comparator<Music>
        { pre, next ->
            pre?: return@Comparator 0
            next?: return@Comparator 0

            // 都没有设置排序值时，按 id 排序
            if (pre.sort == -1 && next.sort == -1)
            {
                // When both values are unset, higher ids come first.
                return@Comparator next.id.compareTo(pre.id)
            } else
            {
                // Descending and in place: pre.sort 2 and next.sort 5 give 3, so the row with 5
                // comes first. A -1 row sorts after any non-negative value.
                return@Comparator next.sort - pre.sort
            }
        })

        return data
    }

    companion object
    {
        val instance = MusicDBManager(ApplicationUtils.getApplication())
    }
}
