/*
 * greenDAO mapping between LocalAreasInfo and a table whose only column is the integer primary key
 * "_id". bindValues writes the id into statement slot 1. The read methods rebuild an entity from
 * the cursor column at the given offset. After an insert, the row id from SQLite is copied back
 * into the entity. A null id is left unbound, so SQLite assigns the next row id.
 */
package com.example.nzkjcdz.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.example.nzkjcdz.ui.site.bean.LocalAreasInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "LOCAL_AREAS_INFO".
*/
public class LocalAreasInfoDao extends AbstractDao<LocalAreasInfo, Long> {

    public static final String TABLENAME = "LOCAL_AREAS_INFO";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    }

    public LocalAreasInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // An INTEGER PRIMARY KEY column aliases SQLite's rowid, so an insert with no id gets an
        // automatically assigned value.
        db.execSQL("CREATE TABLE " + constraint + "\"LOCAL_AREAS_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY );"); // 0: id
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOCAL_AREAS_INFO\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LocalAreasInfo entity) {
        // Clears earlier bindings first because the statement may be reused; without this, a null
        // id would keep the previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LocalAreasInfo entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, and the id is the column
        // at offset + 0. A NULL reads as null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public LocalAreasInfo readEntity(Cursor cursor, int offset) {
        return new LocalAreasInfo(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
    }

    @Override
    public void readEntity(Cursor cursor, LocalAreasInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
    }

    @Override
    protected final Long updateKeyAfterInsert(LocalAreasInfo entity, long rowId) {
        // Example: inserting an entity with a null id that SQLite stores as row 7 sets its id to 7
        // and returns 7 as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(LocalAreasInfo entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(LocalAreasInfo entity) {
        // Expects a non-null entity; it counts as having a key only once its id is set.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets greenDAO write values back into the entity, such as the key set after an insert.
        return true;
    }
}
