/*
 * Reads and writes Revision rows keyed by name. insert writes one row inside a transaction using
 * INSERT OR REPLACE, so inserting an existing name overwrites its number. getByName and getAll run
 * pooled RoomSQLiteQuery objects, map the name and number columns into new Revision objects, and
 * release each query after closing its cursor.
 */
package com.valderex.wallzoneluffy.data.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.valderex.wallzoneluffy.data.model.Revision;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public class RevisionDaoImpl implements RevisionDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfRevision;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfRevision;

  private final SharedSQLiteStatement __preparedStmtOfClear;

  public RevisionDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRevision = new EntityInsertionAdapter<Revision>(__db) {
      @Override
      public String createQuery() {
        // name is the primary key, so with a row ("a", "1") stored, inserting ("a", "2") leaves
        // the single row ("a", "2").
        return "INSERT OR REPLACE INTO `Revision`(`name`,`number`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Revision value) {
        if (value.getName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getName());
        }
        if (value.getNumber() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getNumber());
        }
      }
    };
    // The name is bound twice: position 1 sets the new value and position 3 selects the row to
    // change by its current name.
    this.__updateAdapterOfRevision = new EntityDeletionOrUpdateAdapter<Revision>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `Revision` SET `name` = ?,`number` = ? WHERE `name` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Revision value) {
        if (value.getName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getName());
        }
        if (value.getNumber() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getNumber());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Revision";
        return _query;
      }
    };
  }

  @Override
  public void insert(Revision item) {
    // The explicit transaction rolls the insert back if binding or the write throws.
    __db.beginTransaction();
    try {
      __insertionAdapterOfRevision.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Revision getByName(String name) {
    final String _sql = "SELECT * FROM Revision WHERE name = ?";
    // One bind slot, for the name. The query object comes from a shared pool, and the finally
    // block below returns it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null name binds SQL NULL, and name = NULL matches no row, so the method then returns null.
    if (name == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, name);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfNumber = _cursor.getColumnIndexOrThrow("number");
      final Revision _result;
      // Only the first row is read. name is the primary key, so at most one row can match, and no
      // match gives null.
      if(_cursor.moveToFirst()) {
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpNumber;
        _tmpNumber = _cursor.getString(_cursorIndexOfNumber);
        _result = new Revision(_tmpName,_tmpNumber);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the query goes back to the pool, on both the normal and the
      // exception path.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Revision> getAll() {
    final String _sql = "SELECT * FROM Revision";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfNumber = _cursor.getColumnIndexOrThrow("number");
      // Presized to the row count; an empty table gives an empty list.
      final List<Revision> _result = new ArrayList<Revision>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Revision _item;
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpNumber;
        _tmpNumber = _cursor.getString(_cursorIndexOfNumber);
        _item = new Revision(_tmpName,_tmpNumber);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
