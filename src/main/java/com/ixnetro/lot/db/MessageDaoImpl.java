/*
 * Stores and reads private chat messages in the message table through Room's SQLite support
 * classes. Each PrivateClientDataModel becomes one row: its own four fields plus the ten fields of
 * its nested PrivateDataModel. The attachment is turned into a string by AttachmentJson on write
 * and back into an object on read. Every call uses the RoomDatabase passed to the constructor, and
 * each write opens a transaction on it and ends it in finally, so a failed bind or statement
 * leaves nothing half written. The insertion adapter and the update statement are built once in
 * the constructor and reused by every call.
 */
package com.ixnetro.lot.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.ixnetro.lot.model.PrivateClientDataModel;
import com.ixnetro.lot.model.PrivateDataModel;

import java.util.ArrayList;
import java.util.List;

public class MessageDaoImpl implements PrivateClientDao {
    /**
     * Database every statement here runs against; transactions begun on it bracket all three write
     * methods.
     */
    private final RoomDatabase __db;

    /**
     * Prepares and binds the INSERT OR REPLACE for one model; insert and insertAll both reuse it.
     */
    private final EntityInsertionAdapter __insertionAdapterOfPrivateClientDataModel;

    /**
     * Shared update statement: it is acquired before binding and released afterwards, so the same
     * compiled statement serves every call.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateSendState;

    public MessageDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfPrivateClientDataModel = new EntityInsertionAdapter<PrivateClientDataModel>(__db) {
            @Override
            public String createQuery() {
                // Placeholders follow the column list in order, and bind() must fill them in that
                // same order. nullif(?, 0) turns a localId of 0 into NULL, so a model that never
                // had a key is inserted without one instead of under key 0. OR REPLACE means a row
                // that clashes with an existing key is removed and replaced by this one.
                return "INSERT OR REPLACE INTO `message`(`localId`,`event`,`msgId`,`msgState`,`chatId`,`sender`,`receiver`,`content`,`type`,`bussType`,`timestamp`,`attachment`,`attachmentStr`,`dialogueId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PrivateClientDataModel value) {
                stmt.bindLong(1, value.localId);
                // Each nullable string is checked first and bound with bindNull when null, so the
                // column stays NULL rather than null being passed to bindString.
                if (value.event == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.event);
                }
                if (value.msgId == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.msgId);
                }
                stmt.bindLong(4, value.msgState);
                // The nested data object is optional: its ten columns (5 to 14) are either filled
                // from it or all left NULL.
                final PrivateDataModel _tmpData = value.data;
                if (_tmpData != null) {
                    if (_tmpData.chatId == null) {
                        stmt.bindNull(5);
                    } else {
                        stmt.bindString(5, _tmpData.chatId);
                    }
                    if (_tmpData.sender == null) {
                        stmt.bindNull(6);
                    } else {
                        stmt.bindString(6, _tmpData.sender);
                    }
                    if (_tmpData.receiver == null) {
                        stmt.bindNull(7);
                    } else {
                        stmt.bindString(7, _tmpData.receiver);
                    }
                    if (_tmpData.content == null) {
                        stmt.bindNull(8);
                    } else {
                        stmt.bindString(8, _tmpData.content);
                    }
                    // type, bussType and timestamp are primitives, so whenever data is present
                    // these three columns are never NULL; queryByChatId relies on that to tell a
                    // present data object from a missing one.
                    stmt.bindLong(9, _tmpData.type);
                    stmt.bindLong(10, _tmpData.bussType);
                    stmt.bindLong(11, _tmpData.timestamp);
                    // The attachment is stored as the string AttachmentJson.toJson returns; a null
                    // result leaves column 12 NULL.
                    final String _tmp = AttachmentJson.toJson(_tmpData.attachment);
                    if (_tmp == null) {
                        stmt.bindNull(12);
                    } else {
                        stmt.bindString(12, _tmp);
                    }
                    if (_tmpData.attachmentStr == null) {
                        stmt.bindNull(13);
                    } else {
                        stmt.bindString(13, _tmpData.attachmentStr);
                    }
                    if (_tmpData.dialogueId == null) {
                        stmt.bindNull(14);
                    } else {
                        stmt.bindString(14, _tmpData.dialogueId);
                    }
                } else {
                    // With no data object every data column is NULL, and queryByChatId reads that
                    // back as data == null.
                    stmt.bindNull(5);
                    stmt.bindNull(6);
                    stmt.bindNull(7);
                    stmt.bindNull(8);
                    stmt.bindNull(9);
                    stmt.bindNull(10);
                    stmt.bindNull(11);
                    stmt.bindNull(12);
                    stmt.bindNull(13);
                    stmt.bindNull(14);
                }
            }
        };
        this.__preparedStmtOfUpdateSendState = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Changes state and time on every row with the given msgId; the caller receives
                // the number of rows changed.
                final String _query = "UPDATE message SET msgState = ?, timestamp = ? WHERE msgId = ?";
                return _query;
            }
        };
    }

    /**
     * Inserts or replaces one message inside its own transaction and returns the row id that
     * insertAndReturnId reports for it.
     */
    @Override
    public long insert(PrivateClientDataModel message) {
        __db.beginTransaction();
        try {
            long _result = __insertionAdapterOfPrivateClientDataModel.insertAndReturnId(message);
            // Marking success before endTransaction is what commits; if the insert throws, this
            // line is skipped and endTransaction rolls the work back.
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Writes the whole list in one transaction, so either every message is stored or, if one
     * fails, none are.
     */
    @Override
    public void insertAll(List<PrivateClientDataModel> messages) {
        __db.beginTransaction();
        try {
            __insertionAdapterOfPrivateClientDataModel.insert(messages);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Binds state, time and msgId in the order of the UPDATE's placeholders and returns how many
     * rows executeUpdateDelete changed, for example 0 when no row has that msgId.
     */
    @Override
    public int updateSendState(String msgId, int msgState, long timestamp) {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSendState.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            _stmt.bindLong(_argIndex, msgState);
            _argIndex = 2;
            _stmt.bindLong(_argIndex, timestamp);
            _argIndex = 3;
            // A null msgId binds NULL; since msgId = NULL is never true in SQL, the update then
            // changes no rows and returns 0.
            if (msgId == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, msgId);
            }
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            // Both steps run in finally, transaction first and statement second, so the shared
            // statement is released even when the update throws.
            __db.endTransaction();
            __preparedStmtOfUpdateSendState.release(_stmt);
        }
    }

    /**
     * Returns every message of one chat as new model objects, ordered by timestamp with localId as
     * the tie-break; a null chatId matches no row and gives an empty list.
     */
    @Override
    public List<PrivateClientDataModel> queryByChatId(String chatId) {
        final String _sql = "SELECT * FROM message WHERE chatId = ? ORDER BY timestamp ASC, localId ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (chatId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, chatId);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            // Column positions are looked up by name once, before the loop; getColumnIndexOrThrow
            // throws if a column is missing from the result.
            final int _cursorIndexOfLocalId = _cursor.getColumnIndexOrThrow("localId");
            final int _cursorIndexOfEvent = _cursor.getColumnIndexOrThrow("event");
            final int _cursorIndexOfMsgId = _cursor.getColumnIndexOrThrow("msgId");
            final int _cursorIndexOfMsgState = _cursor.getColumnIndexOrThrow("msgState");
            final int _cursorIndexOfChatId = _cursor.getColumnIndexOrThrow("chatId");
            final int _cursorIndexOfSender = _cursor.getColumnIndexOrThrow("sender");
            final int _cursorIndexOfReceiver = _cursor.getColumnIndexOrThrow("receiver");
            final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfBussType = _cursor.getColumnIndexOrThrow("bussType");
            final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
            final int _cursorIndexOfAttachment = _cursor.getColumnIndexOrThrow("attachment");
            final int _cursorIndexOfAttachmentStr = _cursor.getColumnIndexOrThrow("attachmentStr");
            final int _cursorIndexOfDialogueId = _cursor.getColumnIndexOrThrow("dialogueId");
            // Sized to the row count up front; the list is empty, never null, when no row matches.
            final List<PrivateClientDataModel> _result = new ArrayList<PrivateClientDataModel>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final PrivateClientDataModel _item;
                final PrivateDataModel _tmpData;
                // data is rebuilt only if at least one of its ten columns is non-NULL; a row
                // written with data == null has all ten NULL and comes back with data == null.
                if (!(_cursor.isNull(_cursorIndexOfChatId) && _cursor.isNull(_cursorIndexOfSender) && _cursor.isNull(_cursorIndexOfReceiver) && _cursor.isNull(_cursorIndexOfContent) && _cursor.isNull(_cursorIndexOfType) && _cursor.isNull(_cursorIndexOfBussType) && _cursor.isNull(_cursorIndexOfTimestamp) && _cursor.isNull(_cursorIndexOfAttachment) && _cursor.isNull(_cursorIndexOfAttachmentStr) && _cursor.isNull(_cursorIndexOfDialogueId))) {
                    _tmpData = new PrivateDataModel();
                    _tmpData.chatId = _cursor.getString(_cursorIndexOfChatId);
                    _tmpData.sender = _cursor.getString(_cursorIndexOfSender);
                    _tmpData.receiver = _cursor.getString(_cursorIndexOfReceiver);
                    _tmpData.content = _cursor.getString(_cursorIndexOfContent);
                    _tmpData.type = _cursor.getInt(_cursorIndexOfType);
                    _tmpData.bussType = _cursor.getInt(_cursorIndexOfBussType);
                    _tmpData.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                    // The stored string goes back through AttachmentJson.fromJson, the reverse of
                    // the conversion in bind().
                    _tmpData.attachment = AttachmentJson.fromJson(_cursor.getString(_cursorIndexOfAttachment));
                    _tmpData.attachmentStr = _cursor.getString(_cursorIndexOfAttachmentStr);
                    _tmpData.dialogueId = _cursor.getString(_cursorIndexOfDialogueId);
                } else {
                    _tmpData = null;
                }
                _item = new PrivateClientDataModel();
                _item.localId = _cursor.getInt(_cursorIndexOfLocalId);
                _item.event = _cursor.getString(_cursorIndexOfEvent);
                _item.msgId = _cursor.getString(_cursorIndexOfMsgId);
                _item.msgState = _cursor.getInt(_cursorIndexOfMsgState);
                _item.data = _tmpData;
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the query released in finally, so both are freed even when
            // reading a row throws.
            _cursor.close();
            _statement.release();
        }
    }
}
