/*
 * Saves chat room members to the Role table and reads one back by openid, using the RoomDatabase
 * given to the constructor. An insertion adapter, built once, reads a Role's eight stored fields
 * through its getters and binds them to an INSERT OR REPLACE. insert and insertAll run that
 * adapter inside a transaction, and queryById maps the first matching row back through the
 * setters. userTarget and selected are not among the stored columns, so a Role read back holds
 * them at their defaults, null and false.
 */
package com.ixnetro.lot.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.ixnetro.lot.entity.Role;

import java.util.List;

public class RoleDaoImpl implements RoleDao {
    private final RoomDatabase __db;

    /**
     * Compiled once per DAO and reused for every insert.
     */
    private final EntityInsertionAdapter __insertionAdapterOfRole;

    public RoleDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfRole = new EntityInsertionAdapter<Role>(__db) {
            @Override
            public String createQuery() {
                // Eight placeholders in column order; OR REPLACE overwrites a row that clashes
                // with an existing key, so saving a member again updates that row.
                return "INSERT OR REPLACE INTO `Role`(`openid`,`nickname`,`identity`,`type`,`level`,`markName`,`headImg`,`authority`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Role value) {
                // Each nullable string is bound as NULL when absent; the int fields are bound
                // directly.
                if (value.getOpenid() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getOpenid());
                }
                if (value.getNickname() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getNickname());
                }
                if (value.getIdentity() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getIdentity());
                }
                stmt.bindLong(4, value.getType());
                stmt.bindLong(5, value.getLevel());
                if (value.getMarkName() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getMarkName());
                }
                if (value.getHeadImg() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getHeadImg());
                }
                stmt.bindLong(8, value.getAuthority());
            }
        };
    }

    /**
     * Stores one member in its own transaction; a failure in binding or writing rolls it back.
     */
    @Override
    public void insert(Role role) {
        __db.beginTransaction();
        try {
            __insertionAdapterOfRole.insert(role);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * One transaction covers the whole list, so either all members are saved or none are.
     */
    @Override
    public void insertAll(List<Role> roles) {
        __db.beginTransaction();
        try {
            __insertionAdapterOfRole.insert(roles);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Returns the member whose openid matches, or null when no row does; a null openid binds NULL,
     * which matches no row, so that case also returns null.
     */
    @Override
    public Role queryById(String openid) {
        final String _sql = "SELECT * FROM Role WHERE openid = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (openid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, openid);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfOpenid = _cursor.getColumnIndexOrThrow("openid");
            final int _cursorIndexOfNickname = _cursor.getColumnIndexOrThrow("nickname");
            final int _cursorIndexOfIdentity = _cursor.getColumnIndexOrThrow("identity");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfLevel = _cursor.getColumnIndexOrThrow("level");
            final int _cursorIndexOfMarkName = _cursor.getColumnIndexOrThrow("markName");
            final int _cursorIndexOfHeadImg = _cursor.getColumnIndexOrThrow("headImg");
            final int _cursorIndexOfAuthority = _cursor.getColumnIndexOrThrow("authority");
            final Role _result;
            // Only the first row is read; with no row the result is null.
            if (_cursor.moveToFirst()) {
                _result = new Role();
                _result.setOpenid(_cursor.getString(_cursorIndexOfOpenid));
                _result.setNickname(_cursor.getString(_cursorIndexOfNickname));
                _result.setIdentity(_cursor.getString(_cursorIndexOfIdentity));
                _result.setType(_cursor.getInt(_cursorIndexOfType));
                _result.setLevel(_cursor.getInt(_cursorIndexOfLevel));
                _result.setMarkName(_cursor.getString(_cursorIndexOfMarkName));
                _result.setHeadImg(_cursor.getString(_cursorIndexOfHeadImg));
                _result.setAuthority(_cursor.getInt(_cursorIndexOfAuthority));
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor and the query are freed in finally, whether mapping succeeds or throws.
            _cursor.close();
            _statement.release();
        }
    }
}
