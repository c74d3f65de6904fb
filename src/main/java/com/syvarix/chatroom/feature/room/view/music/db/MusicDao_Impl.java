/*
 * Carries out MusicDao against a RoomDatabase by binding statements and mapping cursor rows to
 * Music objects. Inserts run through one EntityInsertionAdapter inside a transaction. Both read
 * methods share the private query helper, which builds the result list and always frees the cursor
 * and the pooled statement in its finally block.
 */
package com.syvarix.chatroom.feature.room.view.music.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.syvarix.chatroom.feature.room.view.music.model.Music;

import java.util.ArrayList;
import java.util.List;

/**
 * MusicDao 的实现（Room 编译期生成的那一份，照 CityDao_Impl 写成）
 */
@SuppressWarnings("unchecked")
public class MusicDao_Impl implements MusicDao {
  private final RoomDatabase __db;

  /**
   * Holds the INSERT OR REPLACE statement text and its bind logic, built once for each DAO
   * instance.
   */
  private final EntityInsertionAdapter __insertionAdapterOfMusic;

  public MusicDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMusic = new EntityInsertionAdapter<Music>(__db) {
      public String createQuery() {
        // The column order here must match bind indexes 1 to 7 below and the Music table created
        // in MusicDataBase_Impl.
        return "INSERT OR REPLACE INTO `Music`(`id`,`musicName`,`musicAuthor`,`musicUrl`,`duration`,`size`,`sort`) VALUES (?,?,?,?,?,?,?)";
      }

      public void bind(SupportSQLiteStatement stmt, Music value) {
        stmt.bindLong(1, value.getId());
        // Name and author may be null and are bound as NULL; url, duration, size and sort have no
        // null branch, matching their NOT NULL columns.
        if (value.getMusicName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getMusicName());
        }
        if (value.getMusicAuthor() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMusicAuthor());
        }
        stmt.bindString(4, value.getMusicUrl());
        stmt.bindLong(5, value.getDuration());
        stmt.bindDouble(6, value.getSize());
        stmt.bindLong(7, value.getSort());
      }
    };
  }

  @Override
  public void insert(List<Music> musics) {
    // All rows go in one transaction, so a failing row rolls back the whole list; endTransaction
    // in finally commits only if setTransactionSuccessful was reached.
    this.__db.beginTransaction();
    try {
      this.__insertionAdapterOfMusic.insert(musics);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  @Override
  public List<Music> getAll() {
    // acquire takes a pooled statement declared with zero arguments; the query helper releases it
    // afterwards.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from Music", 0);
    return query(_statement);
  }

  @Override
  public List<Music> searchKeyword(String keyword) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from Music where musicName like '%' || ? || '%'", 1);
    // A null keyword is bound as NULL, which makes the concatenated LIKE pattern NULL, so no row
    // matches; % or _ inside the keyword act as wildcards.
    if (keyword == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, keyword);
    }
    return query(_statement);
  }

  private List<Music> query(RoomSQLiteQuery _statement) {
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are looked up once by name, so the query may return columns in any order,
      // and a missing column throws.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfMusicName = _cursor.getColumnIndexOrThrow("musicName");
      final int _cursorIndexOfMusicAuthor = _cursor.getColumnIndexOrThrow("musicAuthor");
      final int _cursorIndexOfMusicUrl = _cursor.getColumnIndexOrThrow("musicUrl");
      final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
      final int _cursorIndexOfSize = _cursor.getColumnIndexOrThrow("size");
      final int _cursorIndexOfSort = _cursor.getColumnIndexOrThrow("sort");
      // Sized to the row count so the list does not need to regrow.
      final List<Music> _result = new ArrayList<Music>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        // Constructor arguments follow the Music column order; an empty table gives an empty list.
        _result.add(new Music(_cursor.getInt(_cursorIndexOfId),
            _cursor.getString(_cursorIndexOfMusicName),
            _cursor.getString(_cursorIndexOfMusicAuthor),
            _cursor.getString(_cursorIndexOfMusicUrl),
            _cursor.getLong(_cursorIndexOfDuration),
            _cursor.getFloat(_cursorIndexOfSize),
            _cursor.getInt(_cursorIndexOfSort)));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
