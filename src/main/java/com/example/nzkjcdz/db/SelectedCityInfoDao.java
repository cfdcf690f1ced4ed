/*
 * greenDAO mapping between SelectedCityInfo and a five-column table. It holds an integer primary
 * key, a not-null flag stored as 0 or 1, and three text columns for the name, x and y. Binding
 * writes each property to slot ordinal plus one, skipping a null id and null texts so they become
 * NULL. Reading fills a fresh entity through its no-argument constructor and setters. After an
 * insert, the row id is copied into the entity.
 */
package com.example.nzkjcdz.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.example.nzkjcdz.ui.site.bean.SelectedCityInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SELECTED_CITY_INFO".
*/
public class SelectedCityInfoDao extends AbstractDao<SelectedCityInfo, Long> {

    public static final String TABLENAME = "SELECTED_CITY_INFO";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * A primitive boolean, so the column is declared NOT NULL and is always bound.
         */
        public final static Property IsHome = new Property(1, boolean.class, "isHome", false, "IS_HOME");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        /**
         * X and Y are TEXT columns, so their strings are saved and returned unchanged, with no
         * numeric conversion.
         */
        public final static Property X = new Property(3, String.class, "x", false, "X");
        public final static Property Y = new Property(4, String.class, "y", false, "Y");
    }

    public SelectedCityInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SELECTED_CITY_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"IS_HOME\" INTEGER NOT NULL ," + // 1: isHome
                "\"NAME\" TEXT," + // 2: name
                "\"X\" TEXT," + // 3: x
                "\"Y\" TEXT);"); // 4: y
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SELECTED_CITY_INFO\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SelectedCityInfo entity) {
        // Needed because null texts are skipped below; otherwise a reused statement would keep the
        // previous entity's strings.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // SQLite has no boolean type, so true is written as 1 and false as 0.
        stmt.bindLong(2, entity.getIsHome() ? 1L: 0L);
        bindText(stmt, 3, entity.getName());
        bindText(stmt, 4, entity.getX());
        bindText(stmt, 5, entity.getY());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SelectedCityInfo entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    /**
     * Leaves the slot unbound for null, and clearBindings has already reset it to NULL.
     */
    private static void bindText(DatabaseStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SelectedCityInfo readEntity(Cursor cursor, int offset) {
        SelectedCityInfo entity = new SelectedCityInfo();
        // Reuses the refresh method, so creating and refreshing read the columns the same way.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SelectedCityInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // No isNull check because the column is NOT NULL; any non-zero value reads as true, for
        // example 1 gives true and 0 gives false.
        entity.setIsHome(cursor.getShort(offset + 1) != 0);
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setX(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setY(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(SelectedCityInfo entity, long rowId) {
        // Example: an insert stored as row 12 sets id 12 and returns 12.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SelectedCityInfo entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(SelectedCityInfo entity) {
        // Expects a non-null entity, unlike getKey, which returns null for a null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
