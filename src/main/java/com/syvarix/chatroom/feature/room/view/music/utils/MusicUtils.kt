/*
 * Builds Music entries from audio files by reading their metadata with Android's
 * MediaMetadataRetriever. getMusicsFromFolder runs getMusicInfo over every file FileUtils returns
 * for the folder. It keeps only the files that yield an entry, so unreadable files are left out
 * without notice.
 */
package com.syvarix.chatroom.feature.room.view.music.utils

import android.media.MediaMetadataRetriever
import com.facebook.common.util.HashCodeUtil
import com.britetix.androidlib.util.FileUtils
import com.britetix.androidlib.util.LogUtils
import com.syvarix.chatroom.feature.room.view.music.model.Music
import java.io.File

object MusicUtils {
    fun getMusicsFromFolder(musicDir: String): List<Music> {
        val musicList = ArrayList<Music>()
        FileUtils.getAllFiles(musicDir).forEach { file ->
            val music = getMusicInfo(file)
            music?.apply {
                musicList.add(this)
            }
        }
        return musicList
    }

    /**
     * Wraps the path in a File and uses the File overload.
     */
    fun getMusicInfo(filePath: String): Music? {
        return getMusicInfo(File(filePath))
    }

    /**
     * Returns null when the retriever cannot open the file or reading fails, and logs the error
     * message. The id is a hash of the File, and sort starts at -1, meaning not pinned.
     */
    fun getMusicInfo(file: File): Music? {
        var music: Music? = null
        // Title falls back to the file name without extension and artist to 未知. Size is in
        // megabytes, e.g. 5,242,880 bytes gives 5.0.
        //创建MediaMetadataRetriever对象
        val mmr = MediaMetadataRetriever()
        try {
            //设置数据源
            mmr.setDataSource(file.absolutePath)
            //获得歌曲名
            val musicName = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE)
            //获得歌手
            val singer = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST)
            //获得歌曲时长
            var duration: Long = 0
            // If the duration in milliseconds is missing or not numeric, it stays 0 instead of
            // discarding the whole file.
            try {
                duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION).toLong()
            } catch (e: Exception) {
            }

            //            歌曲   或  文件名（不带格式）
            music = Music(
                    HashCodeUtil.hashCode(file),
                    musicName ?: file.nameWithoutExtension,
                    singer ?: "未知",
                    file.absolutePath,
                    duration,
                    (file.length() / 1024.0f / 1024.0f),
                    -1)
        } catch (e: Exception) {
            LogUtils.log("e=" + e.message)
        } finally {
            //释放资源
            try {
                // Runs in finally, so the retriever is released on success and on failure. Errors
                // from release are ignored.
                mmr.release()
            } catch (e: Exception) {
            }
        }

        return music
    }
}
