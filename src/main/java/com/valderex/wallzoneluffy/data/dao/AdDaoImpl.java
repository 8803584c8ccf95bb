package com.valderex.wallzoneluffy.data.dao;

import a.a.f_2;

import android.arch.b.b.i;
import android.arch.b.b.j;
import android.arch.b.b.k;
import android.database.Cursor;

import com.valderex.wallzoneluffy.data.model.Ad;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Maps Ad to the Ads table with columns type, enable and id; enable is stored as 1 or 0.
 */
public class AdDaoImpl implements AdDao {
    private final android.arch.b.b.f database;

    private final android.arch.b.b.c_2<Ad> insertionAdapter;

    private final k deleteAllStatement;

    public AdDaoImpl(android.arch.b.b.f database) {
        this.database = database;
        this.insertionAdapter = new android.arch.b.b.c_2<Ad>(database) {
            @Override
            public String a() {
                // OR REPLACE: an ad that clashes on a unique key replaces the stored row instead
                // of failing the batch.
                return "INSERT OR REPLACE INTO `Ads`(`type`,`enable`,`id`) VALUES (?,?,?)";
            }

            @Override
            public void a(android.arch.b.a.f stmt, Ad value) {
                // A null type or id is bound as SQL NULL.
                if (value.getType() == null) {
                    stmt.a(1);
                } else {
                    stmt.a(1, value.getType());
                }
                stmt.a(2, value.getEnable() ? 1 : 0);
                if (value.getId() == null) {
                    stmt.a(3);
                } else {
                    stmt.a(3, value.getId());
                }
            }
        };
        this.deleteAllStatement = new k(database) {
            @Override
            public String a() {
                final String _query = "DELETE FROM Ads";
                return _query;
            }
        };
    }

    @Override
    public f_2<Ad> findByType(String type) {
        // With a null type, NULL is bound, and "type = NULL" matches no row in SQL, so the result
        // is empty.
        final String _sql = "SELECT * FROM Ads WHERE type = ?";
        final i _statement = i.a(_sql, 1);
        int _argIndex = 1;
        if (type == null) {
            _statement.a(_argIndex);
        } else {
            _statement.a(_argIndex, type);
        }
        return j.a(this.database, new String[]{"Ads"}, new Callable<Ad>() {
            @Override
            public Ad call() {
                return readAd();
            }
            // The bound statement is reused on every run of this callable and is released only
            // when the callable is collected.
            protected void finalize() {
                _statement.b();
            }

            private Ad readAd() {
                final Cursor _cursor = database.a(_statement);
                try {
                    final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
                    final int _cursorIndexOfEnable = _cursor.getColumnIndexOrThrow("enable");
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    final Ad _result;
                    // Only the first matching row is read; with no match the callable returns
                    // null.
                    if (_cursor.moveToFirst()) {
                        final String _tmpType;
                        _tmpType = _cursor.getString(_cursorIndexOfType);
                        final boolean _tmpEnable;
                        _tmpEnable = _cursor.getInt(_cursorIndexOfEnable) != 0;
                        final String _tmpId;
                        _tmpId = _cursor.getString(_cursorIndexOfId);
                        _result = new Ad(_tmpType, _tmpEnable, _tmpId);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    // The cursor is closed even when getColumnIndexOrThrow throws for a missing
                    // column.
                    _cursor.close();
                }
            }
        });
    }

    @Override
    public void insertAll(List<Ad> ads) {
        // h() is reached only if every insert succeeded; g() runs in finally either way.
        database.f();
        try {
            insertionAdapter.a(ads);
            database.h();
        } finally {
            database.g();
        }
    }

    @Override
    public void deleteAll() {
        // The statement is taken before the work and handed back in finally, so it is returned
        // even when the delete throws.
        final android.arch.b.a.f _stmt = deleteAllStatement.c();
        database.f();
        try {
            _stmt.a();
            database.h();
        } finally {
            database.g();
            deleteAllStatement.a(_stmt);
        }
    }
}
