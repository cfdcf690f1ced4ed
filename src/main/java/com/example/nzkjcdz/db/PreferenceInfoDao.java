/*
 * Maps PreferenceInfo objects to rows of the PREFERENCE_INFO table for greenDAO, with six columns
 * in a fixed order. The static createTable and dropTable methods manage the schema, the bindValues
 * overloads write an entity into statement positions 1 to 6, and the readEntity methods read the
 * same columns back from a cursor starting at a given offset. The ordinals in Properties, the
 * column order in createTable, the bind positions and the cursor offsets all have to stay in step,
 * or fields are written to or read from the wrong column. Booleans are stored as 0 or 1 integers,
 * and after an insert the SQLite rowid is copied back into the entity's id.
 */
package com.example.nzkjcdz.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.example.nzkjcdz.ui.site.bean.PreferenceInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "PREFERENCE_INFO".
*/
public class PreferenceInfoDao extends AbstractDao<PreferenceInfo, Long> {

    public static final String TABLENAME = "PREFERENCE_INFO";

    /**
     * Properties of entity PreferenceInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 lines up with cursor offset+0 and bind position 1; the true flag marks _id as
         * the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property IsParking = new Property(1, boolean.class, "isParking", false, "IS_PARKING");
        public final static Property IsFree = new Property(2, boolean.class, "isFree", false, "IS_FREE");
        public final static Property IsTime = new Property(3, boolean.class, "isTime", false, "IS_TIME");
        public final static Property StateType = new Property(4, int.class, "stateType", false, "STATE_TYPE");
        public final static Property Operate = new Property(5, int.class, "operate", false, "OPERATE");
    }


    public PreferenceInfoDao(DaoConfig config) {
        super(config);
    }
    
    public PreferenceInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Passing true yields CREATE TABLE IF NOT EXISTS, so running it against an existing table
        // does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"PREFERENCE_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"IS_PARKING\" INTEGER NOT NULL ," + // 1: isParking
                "\"IS_FREE\" INTEGER NOT NULL ," + // 2: isFree
                "\"IS_TIME\" INTEGER NOT NULL ," + // 3: isTime
                "\"STATE_TYPE\" INTEGER NOT NULL ," + // 4: stateType
                "\"OPERATE\" INTEGER NOT NULL );"); // 5: operate
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a table that is absent does not fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PREFERENCE_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PreferenceInfo entity) {
        // Clears earlier bindings first because the statement is reused across entities; otherwise
        // a null id would leave the previous entity's id bound in position 1.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves position 1 NULL, so SQLite assigns a new rowid to the INTEGER PRIMARY
        // KEY column, which updateKeyAfterInsert then copies back.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Booleans go in as 1 or 0 to fit the INTEGER NOT NULL columns; readEntity turns any
        // nonzero value back into true.
        stmt.bindLong(2, entity.getIsParking() ? 1L: 0L);
        stmt.bindLong(3, entity.getIsFree() ? 1L: 0L);
        stmt.bindLong(4, entity.getIsTime() ? 1L: 0L);
        stmt.bindLong(5, entity.getStateType());
        stmt.bindLong(6, entity.getOperate());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PreferenceInfo entity) {
        // Same binding as the DatabaseStatement overload but on the Android SQLiteStatement; the
        // two bodies must stay identical.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getIsParking() ? 1L: 0L);
        stmt.bindLong(3, entity.getIsFree() ? 1L: 0L);
        stmt.bindLong(4, entity.getIsTime() ? 1L: 0L);
        stmt.bindLong(5, entity.getStateType());
        stmt.bindLong(6, entity.getOperate());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the row slice that starts at offset; a NULL there gives a
        // null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PreferenceInfo readEntity(Cursor cursor, int offset) {
        // Reads columns in Properties ordinal order relative to offset; with offset 0, for
        // example, stateType comes from column 4 and operate from column 5.
        PreferenceInfo entity = new PreferenceInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getShort(offset + 1) != 0, // isParking
            cursor.getShort(offset + 2) != 0, // isFree
            cursor.getShort(offset + 3) != 0, // isTime
            cursor.getInt(offset + 4), // stateType
            cursor.getInt(offset + 5) // operate
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PreferenceInfo entity, int offset) {
        // Fills an existing entity in place instead of creating one, using the same offsets as the
        // constructor path above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIsParking(cursor.getShort(offset + 1) != 0);
        entity.setIsFree(cursor.getShort(offset + 2) != 0);
        entity.setIsTime(cursor.getShort(offset + 3) != 0);
        entity.setStateType(cursor.getInt(offset + 4));
        entity.setOperate(cursor.getInt(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(PreferenceInfo entity, long rowId) {
        // For an INTEGER PRIMARY KEY column the rowid equals the _id value, so storing it marks
        // the entity as persisted.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PreferenceInfo entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(PreferenceInfo entity) {
        // An entity whose id is null counts as not yet inserted.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Allows rows to be updated in place by their key.
        return true;
    }
    
}
