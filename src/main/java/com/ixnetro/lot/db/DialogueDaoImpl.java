/*
 * Stores and reads dialogue rows through a RoomDatabase. Writes use an EntityInsertionAdapter
 * whose INSERT OR REPLACE statement overwrites any row clashing on a unique key, run inside a
 * transaction; reads bind one argument to a pooled RoomSQLiteQuery, map each cursor row with
 * readDialogue and release cursor and statement in finally blocks. Two fields have no direct
 * column type: attachment is converted through AttachmentJson and the realChatId set is kept as
 * one comma-separated string.
 */
package com.ixnetro.lot.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;
import android.text.TextUtils;

import com.ixnetro.lot.model.DialogueModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DialogueDaoImpl implements DialogueDao {
    private final RoomDatabase __db;

    /**
     * Built once in the constructor and reused for every insert.
     */
    private final EntityInsertionAdapter __insertionAdapterOfDialogueModel;

    public DialogueDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfDialogueModel = new EntityInsertionAdapter<DialogueModel>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `dialogue`(`openId`,`chatId`,`sender`,`receiver`,`content`,`type`,`timestamp`,`attachment`,`chatType`,`bussType`,`count`,`initCount`,`realChatId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Placeholders 1 to 13 follow the column order in createQuery, so a column added or
            // moved must change in both. Null strings and a null chatType or bussType are stored
            // as SQL NULL; type, timestamp, count and initCount are bound as they are.
            @Override
            public void bind(SupportSQLiteStatement stmt, DialogueModel value) {
                if (value.openId == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.openId);
                }
                if (value.chatId == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.chatId);
                }
                if (value.sender == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.sender);
                }
                if (value.receiver == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.receiver);
                }
                if (value.content == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.content);
                }
                stmt.bindLong(6, value.type);
                stmt.bindLong(7, value.timestamp);
                // The attachment is stored as JSON text from AttachmentJson; a null result leaves
                // the column NULL.
                final String _tmp = AttachmentJson.toJson(value.attachment);
                if (_tmp == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, _tmp);
                }
                if (value.chatType == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindLong(9, value.chatType);
                }
                if (value.bussType == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindLong(10, value.bussType);
                }
                stmt.bindLong(11, value.count);
                stmt.bindLong(12, value.initCount);
                // An empty or missing realChatId set is stored as NULL, see joinChatIds.
                final String _tmp_1 = joinChatIds(value.getRealChatId());
                if (_tmp_1 == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, _tmp_1);
                }
            }
        };
    }

    @Override
    public void insert(DialogueModel dialogue) {
        // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
        // write back.
        __db.beginTransaction();
        try {
            __insertionAdapterOfDialogueModel.insert(dialogue);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public DialogueModel queryByChatId(String chatId) {
        final String _sql = "SELECT * FROM dialogue WHERE chatId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null chatId is bound as NULL, and since "chatId = NULL" is never true in SQL, the
        // query then finds nothing and null is returned.
        if (chatId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, chatId);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            // Only the first matching row is read; no row gives null.
            return _cursor.moveToFirst() ? readDialogue(_cursor) : null;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<DialogueModel> queryByOpenId(String openId) {
        // Newest first by timestamp; a null openId matches no row and yields an empty list.
        final String _sql = "SELECT * FROM dialogue WHERE openId = ? ORDER BY timestamp DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (openId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, openId);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            // Presized to the row count so the list does not grow while rows are added.
            final List<DialogueModel> _result = new ArrayList<DialogueModel>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(readDialogue(_cursor));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int queryRedDotCount(String openId) {
        // Adds count and initCount over every dialogue of the account; rows (2, 1) and (0, 3) give
        // 6. An aggregate without GROUP BY returns a single row, read from column 0.
        final String _sql = "SELECT SUM(count + initCount) FROM dialogue WHERE openId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (openId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, openId);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _result;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Columns are looked up by name, so the column order of SELECT * does not matter, and
     * getColumnIndexOrThrow throws if a column is absent.
     */
    private DialogueModel readDialogue(Cursor _cursor) {
        final DialogueModel _item = new DialogueModel();
        _item.openId = _cursor.getString(_cursor.getColumnIndexOrThrow("openId"));
        _item.chatId = _cursor.getString(_cursor.getColumnIndexOrThrow("chatId"));
        _item.sender = _cursor.getString(_cursor.getColumnIndexOrThrow("sender"));
        _item.receiver = _cursor.getString(_cursor.getColumnIndexOrThrow("receiver"));
        _item.content = _cursor.getString(_cursor.getColumnIndexOrThrow("content"));
        _item.type = _cursor.getInt(_cursor.getColumnIndexOrThrow("type"));
        _item.timestamp = _cursor.getLong(_cursor.getColumnIndexOrThrow("timestamp"));
        _item.attachment = AttachmentJson.fromJson(_cursor.getString(_cursor.getColumnIndexOrThrow("attachment")));
        final int _cursorIndexOfChatType = _cursor.getColumnIndexOrThrow("chatType");
        // isNull is checked first so a stored NULL stays null instead of becoming 0.
        _item.chatType = _cursor.isNull(_cursorIndexOfChatType) ? null : _cursor.getInt(_cursorIndexOfChatType);
        final int _cursorIndexOfBussType = _cursor.getColumnIndexOrThrow("bussType");
        _item.bussType = _cursor.isNull(_cursorIndexOfBussType) ? null : _cursor.getInt(_cursorIndexOfBussType);
        _item.count = _cursor.getInt(_cursor.getColumnIndexOrThrow("count"));
        _item.initCount = _cursor.getInt(_cursor.getColumnIndexOrThrow("initCount"));
        _item.setRealChatId(splitChatIds(_cursor.getString(_cursor.getColumnIndexOrThrow("realChatId"))));
        return _item;
    }

    /**
     * realChatId 列存逗号分隔的聊天室ID
     */
    private static String joinChatIds(Set<String> chatIds) {
        // For example a set of "r1" and "r2" becomes "r1,r2", in the set's iteration order; null
        // and empty both map to NULL.
        return chatIds == null || chatIds.isEmpty() ? null : TextUtils.join(",", chatIds);
    }

    private static Set<String> splitChatIds(String joined) {
        // Reverses joinChatIds: a null or empty column gives a null set, not an empty one, so an
        // empty set written earlier reads back as null.
        return TextUtils.isEmpty(joined) ? null : new HashSet<>(Arrays.asList(joined.split(",")));
    }
}
