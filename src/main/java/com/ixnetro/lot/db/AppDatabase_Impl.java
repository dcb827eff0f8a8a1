/*
 * Implements the database declared above: creates and drops the dialogue, message and Role tables,
 * and checks after a migration that each table matches the expected schema. It also empties all
 * tables in one transaction and lazily creates one DAO of each kind per database instance. The
 * open helper built here is what the framework uses to create, open and upgrade the database file.
 */
package com.ixnetro.lot.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public class AppDatabase_Impl extends AppDatabase {
    /**
     * volatile so that a DAO assigned inside the synchronized block is seen by threads that read
     * it on the unlocked fast path.
     */
    private volatile DialogueDao dialogueDao;

    private volatile PrivateClientDao messageDao;

    private volatile RoleDao roleDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration _configuration) {
        // The 5 is the schema version that the open helper compares with the version stored in the
        // file to decide whether to create or migrate.
        final RoomOpenHelper _openHelper = new RoomOpenHelper(_configuration, new RoomOpenHelper.Delegate(5) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Rows are keyed by chatId, so a second dialogue with the same chatId conflicts
                // with the existing row.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `dialogue` (`openId` TEXT, `chatId` TEXT NOT NULL, `sender` TEXT, `receiver` TEXT, `content` TEXT, `type` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `attachment` TEXT, `chatType` INTEGER, `bussType` INTEGER, `count` INTEGER NOT NULL, `initCount` INTEGER NOT NULL, `realChatId` TEXT, PRIMARY KEY(`chatId`))");
                // localId is assigned by SQLite on insert and keeps rising, because AUTOINCREMENT
                // prevents reuse of deleted ids.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `message` (`localId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `event` TEXT, `msgId` TEXT, `msgState` INTEGER NOT NULL, `chatId` TEXT, `sender` TEXT, `receiver` TEXT, `content` TEXT, `type` INTEGER, `bussType` INTEGER, `timestamp` INTEGER, `attachment` TEXT, `attachmentStr` TEXT, `dialogueId` TEXT)");
                // Unique over msgId, so two rows with the same non-null msgId cannot both be
                // stored; SQLite still allows several rows whose msgId is NULL.
                _db.execSQL("CREATE UNIQUE INDEX `index_message_msgId` ON `message` (`msgId`)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `Role` (`openid` TEXT NOT NULL, `nickname` TEXT, `identity` TEXT, `type` INTEGER NOT NULL, `level` INTEGER NOT NULL, `markName` TEXT, `headImg` TEXT, `authority` INTEGER NOT NULL, PRIMARY KEY(`openid`))");
                // The master table holds a single row, id 42, with the schema hash string. On
                // open, the helper compares it with the hash passed after the delegate to detect a
                // schema that changed without a version bump.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"c3bb4977985bb46d93282f05b8070a16\")");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Only these three app tables are dropped; Room calls this when it rebuilds the
                // schema instead of migrating.
                _db.execSQL("DROP TABLE IF EXISTS `dialogue`");
                _db.execSQL("DROP TABLE IF EXISTS `message`");
                _db.execSQL("DROP TABLE IF EXISTS `Role`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                // mCallbacks holds the callbacks registered on the builder and is null when none
                // were added.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The database reference is stored before the invalidation tracker is set up,
                // because the tracker and the callbacks that follow run queries through it.
                mDatabase = _db;
                AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            protected void validateMigration(SupportSQLiteDatabase _db) {
                // Each column is described by its name, type affinity, NOT NULL flag and
                // primary-key position. Position 1 marks the first key column and 0 marks a column
                // outside the key, so chatId is (TEXT, not null, 1) and openId is (TEXT, nullable,
                // 0).
                final HashMap<String, TableInfo.Column> _columnsDialogue = new HashMap<String, TableInfo.Column>(13);
                _columnsDialogue.put("openId", new TableInfo.Column("openId", "TEXT", false, 0));
                _columnsDialogue.put("chatId", new TableInfo.Column("chatId", "TEXT", true, 1));
                _columnsDialogue.put("sender", new TableInfo.Column("sender", "TEXT", false, 0));
                _columnsDialogue.put("receiver", new TableInfo.Column("receiver", "TEXT", false, 0));
                _columnsDialogue.put("content", new TableInfo.Column("content", "TEXT", false, 0));
                _columnsDialogue.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
                _columnsDialogue.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0));
                _columnsDialogue.put("attachment", new TableInfo.Column("attachment", "TEXT", false, 0));
                _columnsDialogue.put("chatType", new TableInfo.Column("chatType", "INTEGER", false, 0));
                _columnsDialogue.put("bussType", new TableInfo.Column("bussType", "INTEGER", false, 0));
                _columnsDialogue.put("count", new TableInfo.Column("count", "INTEGER", true, 0));
                _columnsDialogue.put("initCount", new TableInfo.Column("initCount", "INTEGER", true, 0));
                _columnsDialogue.put("realChatId", new TableInfo.Column("realChatId", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysDialogue = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesDialogue = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoDialogue = new TableInfo("dialogue", _columnsDialogue, _foreignKeysDialogue, _indicesDialogue);
                final TableInfo _existingDialogue = TableInfo.read(_db, "dialogue");
                // Any difference in columns, keys or indices between this expected description and
                // the table read from disk ends the open with an exception that lists both.
                if (!_infoDialogue.equals(_existingDialogue)) {
                    throw new IllegalStateException("Migration didn't properly handle dialogue(com.ixnetro.lot.model.DialogueModel).\n"
                            + " Expected:\n" + _infoDialogue + "\n"
                            + " Found:\n" + _existingDialogue);
                }
                final HashMap<String, TableInfo.Column> _columnsMessage = new HashMap<String, TableInfo.Column>(14);
                _columnsMessage.put("localId", new TableInfo.Column("localId", "INTEGER", true, 1));
                _columnsMessage.put("event", new TableInfo.Column("event", "TEXT", false, 0));
                _columnsMessage.put("msgId", new TableInfo.Column("msgId", "TEXT", false, 0));
                _columnsMessage.put("msgState", new TableInfo.Column("msgState", "INTEGER", true, 0));
                _columnsMessage.put("chatId", new TableInfo.Column("chatId", "TEXT", false, 0));
                _columnsMessage.put("sender", new TableInfo.Column("sender", "TEXT", false, 0));
                _columnsMessage.put("receiver", new TableInfo.Column("receiver", "TEXT", false, 0));
                _columnsMessage.put("content", new TableInfo.Column("content", "TEXT", false, 0));
                _columnsMessage.put("type", new TableInfo.Column("type", "INTEGER", false, 0));
                _columnsMessage.put("bussType", new TableInfo.Column("bussType", "INTEGER", false, 0));
                _columnsMessage.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", false, 0));
                _columnsMessage.put("attachment", new TableInfo.Column("attachment", "TEXT", false, 0));
                _columnsMessage.put("attachmentStr", new TableInfo.Column("attachmentStr", "TEXT", false, 0));
                _columnsMessage.put("dialogueId", new TableInfo.Column("dialogueId", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysMessage = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesMessage = new HashSet<TableInfo.Index>(1);
                // The expected index must match the unique msgId index created in createAllTables,
                // or validation of the message table fails.
                _indicesMessage.add(new TableInfo.Index("index_message_msgId", true, Arrays.asList("msgId")));
                final TableInfo _infoMessage = new TableInfo("message", _columnsMessage, _foreignKeysMessage, _indicesMessage);
                final TableInfo _existingMessage = TableInfo.read(_db, "message");
                if (!_infoMessage.equals(_existingMessage)) {
                    throw new IllegalStateException("Migration didn't properly handle message(com.ixnetro.lot.model.PrivateClientDataModel).\n"
                            + " Expected:\n" + _infoMessage + "\n"
                            + " Found:\n" + _existingMessage);
                }
                final HashMap<String, TableInfo.Column> _columnsRole = new HashMap<String, TableInfo.Column>(8);
                _columnsRole.put("openid", new TableInfo.Column("openid", "TEXT", true, 1));
                _columnsRole.put("nickname", new TableInfo.Column("nickname", "TEXT", false, 0));
                _columnsRole.put("identity", new TableInfo.Column("identity", "TEXT", false, 0));
                _columnsRole.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
                _columnsRole.put("level", new TableInfo.Column("level", "INTEGER", true, 0));
                _columnsRole.put("markName", new TableInfo.Column("markName", "TEXT", false, 0));
                _columnsRole.put("headImg", new TableInfo.Column("headImg", "TEXT", false, 0));
                _columnsRole.put("authority", new TableInfo.Column("authority", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysRole = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesRole = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoRole = new TableInfo("Role", _columnsRole, _foreignKeysRole, _indicesRole);
                // The name is compared case-sensitively with the table created as `Role`.
                final TableInfo _existingRole = TableInfo.read(_db, "Role");
                if (!_infoRole.equals(_existingRole)) {
                    throw new IllegalStateException("Migration didn't properly handle Role(com.ixnetro.lot.entity.Role).\n"
                            + " Expected:\n" + _infoRole + "\n"
                            + " Found:\n" + _existingRole);
                }
            }
        }, "c3bb4977985bb46d93282f05b8070a16", "d316a1f78e6ef048d346be456456780b");
        // The open helper is installed as the SQLite callback, so its create, upgrade and open
        // hooks run when the file is first opened.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(_configuration.context)
                .name(_configuration.name)
                .callback(_openHelper)
                .build();
        return _configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the UI thread; the main-thread allowance on the builder does not
        // cover this method.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All three deletes run in one transaction, so either every table is emptied or, if
            // one fails, none are.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `dialogue`");
            _db.execSQL("DELETE FROM `message`");
            _db.execSQL("DELETE FROM `Role`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs even if the deletes failed. The FULL checkpoint copies the write-ahead log into
            // the main file before VACUUM rebuilds it to release the freed space.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction, so it is skipped when an outer
            // transaction is still open on this connection.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Changes to these three tables are tracked so that observers of their queries are
        // notified.
        return new InvalidationTracker(this, "dialogue", "message", "Role");
    }

    @Override
    public DialogueDao dialogueDao() {
        // The fast path reads the volatile field without locking once the DAO exists.
        if (dialogueDao != null) {
            return dialogueDao;
        } else {
            // The lock is the database instance itself, shared with the other two DAO getters. The
            // second null check stops two threads from each building a DAO.
            synchronized(this) {
                if(dialogueDao == null) {
                    dialogueDao = new DialogueDaoImpl(this);
                }
                return dialogueDao;
            }
        }
    }

    @Override
    public PrivateClientDao messageDao() {
        if (messageDao != null) {
            return messageDao;
        } else {
            synchronized(this) {
                if(messageDao == null) {
                    // messageDao is backed by MessageDaoImpl, so this getter returns that class as
                    // a PrivateClientDao.
                    messageDao = new MessageDaoImpl(this);
                }
                return messageDao;
            }
        }
    }

    @Override
    public RoleDao roleDao() {
        if (roleDao != null) {
            return roleDao;
        } else {
            synchronized(this) {
                // Same pattern as the other getters: at most one RoleDaoImpl is created per
                // database instance.
                if(roleDao == null) {
                    roleDao = new RoleDaoImpl(this);
                }
                return roleDao;
            }
        }
    }
}
