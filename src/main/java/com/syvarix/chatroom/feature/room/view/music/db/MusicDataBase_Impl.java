/*
 * Builds the SQLite open helper for MusicDataBase and supplies its DAO. createOpenHelper wraps a
 * RoomOpenHelper whose delegate creates, drops and validates the Music table. Room calls these
 * hooks while opening the file, and onOpen then stores the connection and starts change tracking
 * for Music. clearAllTables empties the table, and getMusicDao lazily creates one shared
 * MusicDao_Impl.
 */
package com.syvarix.chatroom.feature.room.view.music.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

/**
 * MusicDataBase 的实现（Room 编译期生成的那一份，照 CityDataBase_Impl 写成）
 */
@SuppressWarnings("unchecked")
public class MusicDataBase_Impl extends MusicDataBase {
  /**
   * volatile, so the unlocked null check in getMusicDao sees a fully built DAO published by
   * another thread.
   */
  private volatile MusicDao _musicDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate version 1 must match the @Database version; the two hash strings are what
    // RoomOpenHelper compares with the value in room_master_table to detect a changed schema.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The column types and NOT NULL flags here must equal those listed in validateMigration,
        // or a later migration check fails.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Music` (`id` INTEGER NOT NULL, `musicName` TEXT, `musicAuthor` TEXT, `musicUrl` TEXT NOT NULL, `duration` INTEGER NOT NULL, `size` REAL NOT NULL, `sort` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the schema identity in a fixed row so that later opens can check it.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"5b1d0f0f6c3e4a8e9d6f2a7c1e8b4d30\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Runs when Room rebuilds the schema instead of migrating it, and drops only the Music
        // table.
        _db.execSQL("DROP TABLE IF EXISTS `Music`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Callbacks registered with the database, if any, are notified in list order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Saves the connection first, then sets up change tracking on it, before any user callback
        // runs.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Expected schema: the boolean marks NOT NULL, and the last number is the column's place
        // in the primary key, 1 for id and 0 for every other column.
        final HashMap<String, TableInfo.Column> _columnsMusic = new HashMap<String, TableInfo.Column>(7);
        _columnsMusic.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsMusic.put("musicName", new TableInfo.Column("musicName", "TEXT", false, 0));
        _columnsMusic.put("musicAuthor", new TableInfo.Column("musicAuthor", "TEXT", false, 0));
        _columnsMusic.put("musicUrl", new TableInfo.Column("musicUrl", "TEXT", true, 0));
        _columnsMusic.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0));
        _columnsMusic.put("size", new TableInfo.Column("size", "REAL", true, 0));
        _columnsMusic.put("sort", new TableInfo.Column("sort", "INTEGER", true, 0));
        final TableInfo _infoMusic = new TableInfo("Music", _columnsMusic,
            new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingMusic = TableInfo.read(_db, "Music");
        // Any difference between the expected and actual table stops the open with an exception
        // that prints both.
        if (! _infoMusic.equals(_existingMusic)) {
          throw new IllegalStateException("Migration didn't properly handle Music(com.syvarix.chatroom.feature.room.view.music.model.Music).\n"
                  + " Expected:\n" + _infoMusic + "\n"
                  + " Found:\n" + _existingMusic);
        }
      }
    }, "5b1d0f0f6c3e4a8e9d6f2a7c1e8b4d30", "a0c6d27e0b5f4b1c8e2d9f3a6b7c4e15");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "Music");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // The DELETE runs inside a transaction, so it either removes every row or none.
      _db.execSQL("DELETE FROM `Music`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint and VACUUM reclaim the freed space;
      // VACUUM is skipped while an outer transaction is still open, because SQLite cannot vacuum
      // inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public MusicDao getMusicDao() {
    // Double-checked locking: the fast path skips the lock once the DAO exists, and the second
    // check inside the lock stops two threads from each creating one.
    if (_musicDao != null) {
      return _musicDao;
    } else {
      synchronized(this) {
        if(_musicDao == null) {
          _musicDao = new MusicDao_Impl(this);
        }
        return _musicDao;
      }
    }
  }
}
