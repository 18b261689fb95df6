/*
 * Maps KeepMyself objects to and from the four-column KEEP_MYSELF table for greenDAO's
 * AbstractDao, keyed by the Long row id. Writing goes through one of the two bindValues overloads
 * and reading through readKey and the two readEntity methods. After an insert,
 * updateKeyAfterInsert copies the new row id back into the object. The Properties ordinals, the
 * CREATE TABLE column order, the 1-based bind indexes and the cursor offsets all describe one
 * shared order, so a column change has to be made in each of them.
 */
package com.mimerel.blockchain.mobile.android.uefa.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "KEEP_MYSELF".
 */
public class KeepMyselfDao extends AbstractDao<KeepMyself, Long> {

    public static final String TABLENAME = "KEEP_MYSELF";

    /**
     * Properties of entity KeepMyself.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the only primary key; each ordinal is the column's cursor position counted
         * from offset and its bind index minus one, e.g. UserId is ordinal 3, read at offset+3 and
         * bound at index 4.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TicketId = new Property(1, String.class, "ticketId", false, "TICKET_ID");
        public final static Property MatchId = new Property(2, String.class, "matchId", false, "MATCH_ID");
        public final static Property UserId = new Property(3, String.class, "userId", false, "USER_ID");
    }


    public KeepMyselfDao(DaoConfig config) {
        super(config);
    }
    
    public KeepMyselfDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With the prefix the statement does nothing when the table already exists; without it,
        // CREATE TABLE fails in that case.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes SQLite hand out row ids that are never reused, even after rows are
        // deleted.
        db.execSQL("CREATE TABLE " + constraint + "\"KEEP_MYSELF\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TICKET_ID\" TEXT," + // 1: ticketId
                "\"MATCH_ID\" TEXT," + // 2: matchId
                "\"USER_ID\" TEXT);"); // 3: userId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"KEEP_MYSELF\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, KeepMyself entity) {
        // The statement is reused, and null fields are skipped below, so without this clear a
        // skipped parameter would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();

        // A null id leaves parameter 1 unbound, so SQLite assigns the next row id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String ticketId = entity.getTicketId();
        if (ticketId != null) {
            stmt.bindString(2, ticketId);
        }

        String matchId = entity.getMatchId();
        if (matchId != null) {
            stmt.bindString(3, matchId);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(4, userId);
        }
    }

    /**
     * Same bindings as the DatabaseStatement overload, for Android's own statement class; both
     * bodies have to stay identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, KeepMyself entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String ticketId = entity.getTicketId();
        if (ticketId != null) {
            stmt.bindString(2, ticketId);
        }

        String matchId = entity.getMatchId();
        if (matchId != null) {
            stmt.bindString(3, matchId);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(4, userId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column at offset; a NULL there yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public KeepMyself readEntity(Cursor cursor, int offset) {
        KeepMyself entity = new KeepMyself( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // ticketId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // matchId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // userId
        );
        return entity;
    }
     
    /**
     * Refills an existing object in place, column for column like the creating overload, so fields
     * whose column is now NULL are reset to null.
     */
    @Override
    public void readEntity(Cursor cursor, KeepMyself entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTicketId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMatchId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(KeepMyself entity, long rowId) {
        // Writing the SQLite row id into the entity lets later update or delete calls on this same
        // object find its row, and makes hasKey return true.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(KeepMyself entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * False means the object has no row id yet, as for one built before its first insert.
     */
    @Override
    public boolean hasKey(KeepMyself entity) {
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets this DAO rewrite stored KEEP_MYSELF rows, not only insert and delete
        // them.
        return true;
    }
    
}
