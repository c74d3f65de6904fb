/*
 * Implements CityDataBase for Room. It creates the CityBean table and Room's bookkeeping table
 * when the file is first created, and checks an existing table against the expected schema during
 * migration. It also hands out a lazily created CityDao_Impl. Room calls createOpenHelper and
 * createInvalidationTracker while building the database.
 */
package com.syvarix.chatroom.widget.MyCityPicker.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unchecked")
public class CityDataBase_Impl extends CityDataBase {
  /**
   * volatile, so a DAO published by one thread is seen fully built by other threads in the
   * unlocked check of getCityDao.
   */
  private volatile CityDao _cityDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 is the schema version and matches version = 1 on CityDataBase.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // code is an INTEGER primary key without NOT NULL, so null codes get an automatic row id;
        // the text columns all allow NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CityBean` (`code` INTEGER, `c_name` TEXT, `c_pinyin` TEXT, `c_province` TEXT, PRIMARY KEY(`code`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the same identity string that is passed to RoomOpenHelper, so later opens of this
        // file pass Room's identity check.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"a2ef06865b06b5360953837992315edf\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `CityBean`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database handle and the invalidation tracker are set before the onOpen callbacks, so
        // those callbacks run against an initialised database object.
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
        final HashMap<String, TableInfo.Column> _columnsCityBean = new HashMap<String, TableInfo.Column>(4);
        // The Column arguments are name, type, not-null flag and primary-key position: code is key
        // position 1, the rest are 0, and none is NOT NULL.
        _columnsCityBean.put("code", new TableInfo.Column("code", "INTEGER", false, 1));
        _columnsCityBean.put("c_name", new TableInfo.Column("c_name", "TEXT", false, 0));
        _columnsCityBean.put("c_pinyin", new TableInfo.Column("c_pinyin", "TEXT", false, 0));
        _columnsCityBean.put("c_province", new TableInfo.Column("c_province", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCityBean = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCityBean = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCityBean = new TableInfo("CityBean", _columnsCityBean, _foreignKeysCityBean, _indicesCityBean);
        final TableInfo _existingCityBean = TableInfo.read(_db, "CityBean");
        // Any difference, such as a missing column or a NOT NULL on c_name, throws
        // IllegalStateException listing the expected and found tables.
        if (! _infoCityBean.equals(_existingCityBean)) {
          throw new IllegalStateException("Migration didn't properly handle CityBean(com.syvarix.chatroom.widget.MyCityPicker.bean.CityBean).\n"
                  + " Expected:\n" + _infoCityBean + "\n"
                  + " Found:\n" + _existingCityBean);
        }
      }
    }, "a2ef06865b06b5360953837992315edf", "1f81edf3105b8aa6f40383fef86438a2");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "CityBean");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `CityBean`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The WAL checkpoint and VACUUM run after the transaction ends because VACUUM cannot run
      // inside one; if an outer transaction is still open, VACUUM is skipped.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public CityDao getCityDao() {
    // Double-checked locking: the fast path skips synchronization once the DAO exists, and the
    // second check inside the lock stops two threads from creating two instances.
    if (_cityDao != null) {
      return _cityDao;
    } else {
      synchronized(this) {
        if(_cityDao == null) {
          _cityDao = new CityDao_Impl(this);
        }
        return _cityDao;
      }
    }
  }
}
