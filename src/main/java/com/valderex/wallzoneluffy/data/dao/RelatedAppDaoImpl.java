/*
 * Stores RelatedApp rows in the Room database. insertAll and deleteAll each run their statement
 * inside their own transaction, and replaceAll nests both inside one outer transaction. observeAll
 * exposes the table as LiveData that queries again whenever the table changes. The insert adapter
 * and the shared DELETE statement are built once in the constructor and reused on every call; the
 * DELETE statement is acquired and released around each use.
 */
package com.valderex.wallzoneluffy.data.dao;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.valderex.wallzoneluffy.data.model.RelatedApp;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class RelatedAppDaoImpl implements RelatedAppDao {
  private final RoomDatabase __db;
  private final EntityInsertionAdapter __insertionAdapterOfRelatedApp;
  private final SharedSQLiteStatement __preparedStmtOfClear;

  public RelatedAppDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // Column order in the SQL fixes bind positions 1 to 6 below. nullif(?, 0) turns an id of 0
    // into NULL so SQLite assigns the next key: id 0 inserts a new row, while id 7 replaces the
    // row whose id is 7.
    this.__insertionAdapterOfRelatedApp = new EntityInsertionAdapter<RelatedApp>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `RelatedApp`(`title`,`url`,`icon`,`developer`,`price`,`id`) VALUES (?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RelatedApp value) {
        // The table declares title, url, icon, developer and price NOT NULL with no default, so a
        // null bound here makes the insert fail even under OR REPLACE.
        if (value.getTitle() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTitle());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUrl());
        }
        if (value.getIcon() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getIcon());
        }
        if (value.getDeveloper() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDeveloper());
        }
        if (value.getPrice() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPrice());
        }
        stmt.bindLong(6, value.getId());
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM RelatedApp";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(List<RelatedApp> list) {
    // If any row fails, setTransactionSuccessful is skipped and endTransaction rolls back the
    // whole list, so either every row is written or none is.
    __db.beginTransaction();
    try {
      __insertionAdapterOfRelatedApp.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // Acquired before the transaction and released in finally, so the shared statement goes back
    // even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public void replaceAll(List<RelatedApp> list) {
    // A failed insert rolls the delete back too, so the old rows stay.
    __db.runInTransaction(() -> {
      deleteAll();
      insertAll(list);
    });
  }

  @Override
  public LiveData<List<RelatedApp>> observeAll() {
    // Acquired once for this LiveData and reused on each recompute; the query takes no arguments,
    // hence 0 bind slots.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM RelatedApp", 0);
    return new ComputableLiveData<List<RelatedApp>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<RelatedApp> compute() {
        // The observer is registered on the first compute only. The weak registration means the
        // tracker does not keep this LiveData reachable.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("RelatedApp") {
            @Override
            public void onInvalidated(Set<String> tables) {
              // Any write to RelatedApp, such as replaceAll, marks the data stale, so compute runs
              // again and posts the new list.
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
          final int _cursorIndexOfIcon = _cursor.getColumnIndexOrThrow("icon");
          final int _cursorIndexOfDeveloper = _cursor.getColumnIndexOrThrow("developer");
          final int _cursorIndexOfPrice = _cursor.getColumnIndexOrThrow("price");
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          // Presized to the row count; an empty table yields an empty list, not null.
          final List<RelatedApp> _result = new ArrayList<RelatedApp>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final RelatedApp _item;
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpUrl;
            _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            final String _tmpIcon;
            _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
            final String _tmpDeveloper;
            _tmpDeveloper = _cursor.getString(_cursorIndexOfDeveloper);
            final String _tmpPrice;
            _tmpPrice = _cursor.getString(_cursorIndexOfPrice);
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            // Values are read by the column indexes looked up once above, so the mapping holds
            // whatever order the columns have in the table.
            _item = new RelatedApp(_tmpTitle,_tmpUrl,_tmpIcon,_tmpDeveloper,_tmpPrice,_tmpId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query is released only when this LiveData source is garbage collected, since
      // every recompute reuses it.
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }
}
