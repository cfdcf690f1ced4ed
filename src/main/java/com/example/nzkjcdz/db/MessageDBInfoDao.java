/*
 * greenDAO mapping between MessageDBInfo and a two-column table: "_id" as the integer primary key
 * and "MSG_ID" as text. Each property's ordinal matches its column position, and its statement
 * slot is the ordinal plus one, so id binds to slot 1 and msgId to slot 2. NULL columns read back
 * as null, and inserts copy SQLite's row id into the entity.
 */
package com.example.nzkjcdz.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.example.nzkjcdz.ui.msg.bean.MessageDBInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MESSAGE_DBINFO".
*/
public class MessageDBInfoDao extends AbstractDao<MessageDBInfo, Long> {

    public static final String TABLENAME = "MESSAGE_DBINFO";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Not the key. MSG_ID has no unique or not-null constraint, so duplicates and nulls are
         * stored as given.
         */
        public final static Property MsgId = new Property(1, String.class, "msgId", false, "MSG_ID");
    }

    public MessageDBInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGE_DBINFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"MSG_ID\" TEXT);"); // 1: msgId
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGE_DBINFO\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MessageDBInfo entity) {
        // Needed because unset slots are skipped below; a null msgId must reach the database as
        // NULL, not as the previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // A null msgId is left unbound, which the cleared statement stores as NULL.
        String msgId = entity.getMsgId();
        if (msgId != null) {
            stmt.bindString(2, msgId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MessageDBInfo entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MessageDBInfo readEntity(Cursor cursor, int offset) {
        // Example: with offset 0, a row (3, "abc") becomes an entity with id 3 and msgId "abc"; a
        // row whose MSG_ID is NULL gives msgId null.
        return new MessageDBInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // msgId
        );
    }

    @Override
    public void readEntity(Cursor cursor, MessageDBInfo entity, int offset) {
        // Overwrites both fields of an existing entity from the row, setting them to null for NULL
        // columns.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMsgId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected final Long updateKeyAfterInsert(MessageDBInfo entity, long rowId) {
        // The row id SQLite returns becomes both the entity's id and the returned key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MessageDBInfo entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(MessageDBInfo entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
