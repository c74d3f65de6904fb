/*
 * Implements CityDao against a RoomDatabase by binding CityBean fields to SQL parameters and
 * copying cursor columns back into new beans. The constructor prepares three statement adapters,
 * for insert, delete and update. Each write runs in a transaction that commits only if its adapter
 * finishes without throwing. Each query takes a pooled RoomSQLiteQuery, binds its argument and
 * walks the cursor; a finally block closes the cursor and releases the statement, so both are
 * freed even when reading fails.
 */
package com.syvarix.chatroom.widget.MyCityPicker.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.syvarix.chatroom.widget.MyCityPicker.bean.CityBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据表的映射类
 */
@SuppressWarnings("unchecked")
public class CityDao_Impl implements CityDao {
  /**
   * The database that every adapter and query runs against; it also owns the transactions used by
   * the write methods.
   */
  private final RoomDatabase __db;

  /**
   * Its statement is compiled once and reused for each bean in a batch.
   */
  private final EntityInsertionAdapter __insertionAdapterOfCityBean;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfCityBean;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfCityBean;

  public CityDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCityBean = new EntityInsertionAdapter<CityBean>(__db) {
      public String createQuery() {
        // Because `code` is an INTEGER primary key, a bean with a null code gets a newly assigned
        // row id, an existing code replaces that row, and the returned id equals the code.
        return "INSERT OR REPLACE INTO `CityBean`(`code`,`c_name`,`c_pinyin`,`c_province`) VALUES (?,?,?,?)";
      }

      // Indexes 1 to 4 must follow the column order in the INSERT text: code, name, pinyin,
      // province.
      public void bind(SupportSQLiteStatement stmt, CityBean value) {
        // A null Long can't be unboxed for bindLong, so null fields are bound as SQL NULL.
        if (value.getCode() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getCode());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getPinyin() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPinyin());
        }
        if (value.getProvince() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getProvince());
        }
      }
    };
    this.__deletionAdapterOfCityBean = new EntityDeletionOrUpdateAdapter<CityBean>(__db) {
      public String createQuery() {
        // A bean with a null code binds NULL, and `code = NULL` is never true in SQL, so nothing
        // is deleted.
        return "DELETE FROM `CityBean` WHERE `code` = ?";
      }

      public void bind(SupportSQLiteStatement stmt, CityBean value) {
        if (value.getCode() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getCode());
        }
      }
    };
    this.__updateAdapterOfCityBean = new EntityDeletionOrUpdateAdapter<CityBean>(__db) {
      public String createQuery() {
        // The code is bound twice, at 1 and 5, so the key never changes and only name, pinyin and
        // province are rewritten; a code with no matching row updates nothing.
        return "UPDATE OR ABORT `CityBean` SET `code` = ?,`c_name` = ?,`c_pinyin` = ?,`c_province` = ? WHERE `code` = ?";
      }

      public void bind(SupportSQLiteStatement stmt, CityBean value) {
        if (value.getCode() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getCode());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getPinyin() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPinyin());
        }
        if (value.getProvince() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getProvince());
        }
        if (value.getCode() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getCode());
        }
      }
    };
  }

  @Override
  public long[] insert(List<CityBean> cities) {
    // The transaction starts before the adapter runs, so the list is written as one unit: if any
    // row throws, setTransactionSuccessful is skipped and endTransaction rolls everything back.
    this.__db.beginTransaction();
    try {
      // The ids come back in the same order as the input list.
      long[] _result = this.__insertionAdapterOfCityBean.insertAndReturnIdsArray(cities);
      this.__db.setTransactionSuccessful();
      return _result;
    } finally {
      this.__db.endTransaction();
    }
  }

  @Override
  public void delete(CityBean city) {
    this.__db.beginTransaction();
    try {
      this.__deletionAdapterOfCityBean.handle(city);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  @Override
  public void Update(List<CityBean> cities) {
    this.__db.beginTransaction();
    try {
      // Each bean is matched by its own code; missing rows are skipped without error, while a
      // constraint failure aborts and rolls back the whole batch.
      this.__updateAdapterOfCityBean.handleMultiple(cities);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  @Override
  public List<CityBean> getAll() {
    final String _sql = "select * from CityBean";
    // The 0 is the number of bind arguments; the statement comes from a shared pool and must be
    // released, which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // The indexes are looked up once, before the loop; a missing column throws
      // IllegalArgumentException instead of reading the wrong data.
      final int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("code");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("c_name");
      final int _cursorIndexOfPinyin = _cursor.getColumnIndexOrThrow("c_pinyin");
      final int _cursorIndexOfProvince = _cursor.getColumnIndexOrThrow("c_province");
      // Sized from the row count; an empty table gives an empty list, never null.
      final List<CityBean> _result = new ArrayList<CityBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CityBean _item;
        _item = new CityBean();
        final Long _tmpCode;
        // Checked with isNull because a primitive getLong result cannot express NULL, and the
        // bean's code must stay null in that case.
        if (_cursor.isNull(_cursorIndexOfCode)) {
          _tmpCode = null;
        } else {
          _tmpCode = _cursor.getLong(_cursorIndexOfCode);
        }
        _item.setCode(_tmpCode);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmpPinyin;
        _tmpPinyin = _cursor.getString(_cursorIndexOfPinyin);
        _item.setPinyin(_tmpPinyin);
        final String _tmpProvince;
        _tmpProvince = _cursor.getString(_cursorIndexOfProvince);
        _item.setProvince(_tmpProvince);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<CityBean> getHotCities(String keyword) {
    final String _sql = "select * from CityBean where c_pinyin =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null keyword binds NULL, and `c_pinyin = NULL` matches no row, so the result is an empty
    // list.
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("code");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("c_name");
      final int _cursorIndexOfPinyin = _cursor.getColumnIndexOrThrow("c_pinyin");
      final int _cursorIndexOfProvince = _cursor.getColumnIndexOrThrow("c_province");
      final List<CityBean> _result = new ArrayList<CityBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CityBean _item;
        _item = new CityBean();
        final Long _tmpCode;
        if (_cursor.isNull(_cursorIndexOfCode)) {
          _tmpCode = null;
        } else {
          _tmpCode = _cursor.getLong(_cursorIndexOfCode);
        }
        _item.setCode(_tmpCode);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmpPinyin;
        _tmpPinyin = _cursor.getString(_cursorIndexOfPinyin);
        _item.setPinyin(_tmpPinyin);
        final String _tmpProvince;
        _tmpProvince = _cursor.getString(_cursorIndexOfProvince);
        _item.setProvince(_tmpProvince);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<CityBean> searchKeyword(String keyword) {
    // The keyword is wrapped in % on both sides inside SQL, so it matches anywhere in the name,
    // e.g. "州" finds "杭州" and "广州"; an empty keyword matches every non-null name, and a % or _ in
    // the keyword acts as a wildcard.
    final String _sql = "select * from CityBean where c_name like '%' || ? || '%'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // NULL joined with the wildcards gives NULL, so a null keyword matches nothing.
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("code");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("c_name");
      final int _cursorIndexOfPinyin = _cursor.getColumnIndexOrThrow("c_pinyin");
      final int _cursorIndexOfProvince = _cursor.getColumnIndexOrThrow("c_province");
      final List<CityBean> _result = new ArrayList<CityBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CityBean _item;
        _item = new CityBean();
        final Long _tmpCode;
        if (_cursor.isNull(_cursorIndexOfCode)) {
          _tmpCode = null;
        } else {
          _tmpCode = _cursor.getLong(_cursorIndexOfCode);
        }
        _item.setCode(_tmpCode);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmpPinyin;
        _tmpPinyin = _cursor.getString(_cursorIndexOfPinyin);
        _item.setPinyin(_tmpPinyin);
        final String _tmpProvince;
        _tmpProvince = _cursor.getString(_cursorIndexOfProvince);
        _item.setProvince(_tmpProvince);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public CityBean searchNewKeyword(String keyword) {
    // The four columns are listed by name; the cursor lookups below rely on these exact names.
    final String _sql = "select code,c_name,c_pinyin, c_province from CityBean where c_name = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    final Cursor _cursor = __db.query(_statement);
    try {

      final int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("code");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("c_name");
      final int _cursorIndexOfPinyin = _cursor.getColumnIndexOrThrow("c_pinyin");
      final int _cursorIndexOfProvince = _cursor.getColumnIndexOrThrow("c_province");
      final CityBean _result;
      // Only the first row is read; with no ORDER BY, SQLite decides which of several same-named
      // cities comes back.
      if(_cursor.moveToFirst()) {
        _result = new CityBean();
        final Long _tmpCode;
        if (_cursor.isNull(_cursorIndexOfCode)) {
          _tmpCode = null;
        } else {
          _tmpCode = _cursor.getLong(_cursorIndexOfCode);
        }
        _result.setCode(_tmpCode);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _result.setName(_tmpName);
        final String _tmpPinyin;
        _tmpPinyin = _cursor.getString(_cursorIndexOfPinyin);
        _result.setPinyin(_tmpPinyin);
        final String _tmpProvince;
        _tmpProvince = _cursor.getString(_cursorIndexOfProvince);
        _result.setProvince(_tmpProvince);
      } else {
        // No match gives null rather than an empty bean, so callers must check for it.
        _result = null;
      }
      return _result;
    } finally {
      // Runs on every path, including when a column lookup throws.
      _cursor.close();
      _statement.release();
    }
  }
}
