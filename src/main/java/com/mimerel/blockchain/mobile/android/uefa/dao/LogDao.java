/*
 * Maps Log objects to the seventeen-column LOG table for greenDAO's AbstractDao, keyed by the Long
 * _id. Saving binds the entity's fields into a prepared statement through one of the two
 * bindValues overloads. Loading reads a cursor row into a new Log or into an existing one, and
 * after an insert the row id from SQLite is written back into the entity. Properties ordinals,
 * CREATE TABLE column order, bind indexes and cursor offsets share one layout in which each bind
 * index is the ordinal plus one, so adding or moving a column means changing all of them together.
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
 * DAO for table "LOG".
 */
public class LogDao extends AbstractDao<Log, Long> {

    public static final String TABLENAME = "LOG";

    /**
     * Properties of entity Log.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Property arguments are ordinal, Java type, field name, primary-key flag and column name;
         * ordinal 0 is the only key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property Email = new Property(2, String.class, "email", false, "EMAIL");
        public final static Property TicketId = new Property(3, String.class, "ticketId", false, "TICKET_ID");
        public final static Property BeaconName = new Property(4, String.class, "beaconName", false, "BEACON_NAME");
        public final static Property Platform = new Property(5, String.class, "platform", false, "PLATFORM");
        public final static Property OsVersion = new Property(6, String.class, "osVersion", false, "OS_VERSION");
        public final static Property Phonemodel = new Property(7, String.class, "phonemodel", false, "PHONEMODEL");
        public final static Property AppVersion = new Property(8, String.class, "appVersion", false, "APP_VERSION");
        public final static Property AppName = new Property(9, String.class, "appName", false, "APP_NAME");
        public final static Property Time = new Property(10, String.class, "time", false, "TIME");
        public final static Property Message = new Property(11, String.class, "message", false, "MESSAGE");
        public final static Property Activationstatus = new Property(12, String.class, "activationstatus", false, "ACTIVATIONSTATUS");
        /**
         * The primitive types long.class and boolean.class match the two NOT NULL columns, unlike
         * the nullable Long and String properties.
         */
        public final static Property Duration = new Property(13, long.class, "duration", false, "DURATION");
        public final static Property IsPending = new Property(14, boolean.class, "isPending", false, "IS_PENDING");
        public final static Property BeaconStatus = new Property(15, String.class, "beaconStatus", false, "BEACON_STATUS");
        public final static Property CorrelationId = new Property(16, String.class, "correlationId", false, "CORRELATION_ID");
    }


    /**
     * Config-only constructor; the two-argument form also links the DAO to a DaoSession.
     */
    public LogDao(DaoConfig config) {
        super(config);
    }
    
    public LogDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // An empty prefix makes CREATE TABLE fail if LOG already exists; with the prefix the call
        // does nothing in that case.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // BEACON_STATUS is the only column with a UNIQUE constraint; IS_PENDING is an INTEGER
        // because SQLite has no boolean type.
        db.execSQL("CREATE TABLE " + constraint + "\"LOG\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"EMAIL\" TEXT," + // 2: email
                "\"TICKET_ID\" TEXT," + // 3: ticketId
                "\"BEACON_NAME\" TEXT," + // 4: beaconName
                "\"PLATFORM\" TEXT," + // 5: platform
                "\"OS_VERSION\" TEXT," + // 6: osVersion
                "\"PHONEMODEL\" TEXT," + // 7: phonemodel
                "\"APP_VERSION\" TEXT," + // 8: appVersion
                "\"APP_NAME\" TEXT," + // 9: appName
                "\"TIME\" TEXT," + // 10: time
                "\"MESSAGE\" TEXT," + // 11: message
                "\"ACTIVATIONSTATUS\" TEXT," + // 12: activationstatus
                "\"DURATION\" INTEGER NOT NULL," + // 13: duration
                "\"IS_PENDING\" INTEGER NOT NULL," + // 14: isPending
                "\"BEACON_STATUS\" TEXT UNIQUE," + // 15: beaconStatus
                "\"CORRELATION_ID\" TEXT);"); // 16: correlationId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, dropping a table that does not exist raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOG\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Log entity) {
        // Old parameters are cleared first because skipped null fields must end up as NULL, not as
        // the value bound for the previous entity on this reused statement.
        stmt.clearBindings();

        // Worked example: a Log with id null, userId "u1", duration 1500 and isPending true leaves
        // index 1 empty so SQLite picks the row id, binds "u1" to 2, 1500 to 14 and 1 to 15, and
        // leaves every other null field as NULL.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(3, email);
        }

        String ticketId = entity.getTicketId();
        if (ticketId != null) {
            stmt.bindString(4, ticketId);
        }

        String beaconName = entity.getBeaconName();
        if (beaconName != null) {
            stmt.bindString(5, beaconName);
        }

        String platform = entity.getPlatform();
        if (platform != null) {
            stmt.bindString(6, platform);
        }

        String osVersion = entity.getOsVersion();
        if (osVersion != null) {
            stmt.bindString(7, osVersion);
        }

        String phonemodel = entity.getPhonemodel();
        if (phonemodel != null) {
            stmt.bindString(8, phonemodel);
        }

        String appVersion = entity.getAppVersion();
        if (appVersion != null) {
            stmt.bindString(9, appVersion);
        }

        String appName = entity.getAppName();
        if (appName != null) {
            stmt.bindString(10, appName);
        }

        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(11, time);
        }

        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(12, message);
        }

        String activationstatus = entity.getActivationstatus();
        if (activationstatus != null) {
            stmt.bindString(13, activationstatus);
        }
        // The two primitives need no null check, so indexes 14 and 15 are always bound, as their
        // NOT NULL columns require.
        stmt.bindLong(14, entity.getDuration());
        // The boolean becomes 1 or 0, which readEntity turns back with getShort(...) != 0.
        stmt.bindLong(15, entity.getIsPending() ? 1L: 0L);

        // A non-null value equal to one already in the table makes an insert hit the UNIQUE
        // constraint on BEACON_STATUS.
        String beaconStatus = entity.getBeaconStatus();
        if (beaconStatus != null) {
            stmt.bindString(16, beaconStatus);
        }

        String correlationId = entity.getCorrelationId();
        if (correlationId != null) {
            stmt.bindString(17, correlationId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Log entity) {
        // Same sequence as the DatabaseStatement overload, for Android's own statement class; the
        // two bodies must stay identical or stored rows would differ with the statement type used.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(3, email);
        }

        String ticketId = entity.getTicketId();
        if (ticketId != null) {
            stmt.bindString(4, ticketId);
        }

        String beaconName = entity.getBeaconName();
        if (beaconName != null) {
            stmt.bindString(5, beaconName);
        }

        String platform = entity.getPlatform();
        if (platform != null) {
            stmt.bindString(6, platform);
        }

        String osVersion = entity.getOsVersion();
        if (osVersion != null) {
            stmt.bindString(7, osVersion);
        }

        String phonemodel = entity.getPhonemodel();
        if (phonemodel != null) {
            stmt.bindString(8, phonemodel);
        }

        String appVersion = entity.getAppVersion();
        if (appVersion != null) {
            stmt.bindString(9, appVersion);
        }

        String appName = entity.getAppName();
        if (appName != null) {
            stmt.bindString(10, appName);
        }

        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(11, time);
        }

        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(12, message);
        }

        String activationstatus = entity.getActivationstatus();
        if (activationstatus != null) {
            stmt.bindString(13, activationstatus);
        }
        stmt.bindLong(14, entity.getDuration());
        stmt.bindLong(15, entity.getIsPending() ? 1L: 0L);

        String beaconStatus = entity.getBeaconStatus();
        if (beaconStatus != null) {
            stmt.bindString(16, beaconStatus);
        }

        String correlationId = entity.getCorrelationId();
        if (correlationId != null) {
            stmt.bindString(17, correlationId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor index of the _id column, and every other column is read relative to
        // it; a NULL there yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Log readEntity(Cursor cursor, int offset) {
        // Arguments follow the Log constructor's order; each nullable column is checked with
        // isNull first, so a NULL column gives a null field rather than whatever getLong or
        // getString return for NULL.
        Log entity = new Log( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // email
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // ticketId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // beaconName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // platform
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // osVersion
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // phonemodel
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // appVersion
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // appName
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // time
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // message
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // activationstatus
            cursor.getLong(offset + 13), // duration
            cursor.getShort(offset + 14) != 0, // isPending
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // beaconStatus
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16) // correlationId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Log entity, int offset) {
        // Refreshes an existing Log in place with the same offsets as the creating overload, so
        // fields whose column is now NULL are reset to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setEmail(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTicketId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBeaconName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPlatform(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setOsVersion(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPhonemodel(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setAppVersion(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setAppName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setTime(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setMessage(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setActivationstatus(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        // Duration and isPending are read without an isNull check because their columns are NOT
        // NULL.
        entity.setDuration(cursor.getLong(offset + 13));
        // Any non-zero stored value reads as true, e.g. 1 gives true and 0 gives false.
        entity.setIsPending(cursor.getShort(offset + 14) != 0);
        entity.setBeaconStatus(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setCorrelationId(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Log entity, long rowId) {
        // Storing the new row id lets the same object be updated or deleted later; without it
        // hasKey would still report false.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Log entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Log entity) {
        // False means the Log has no row id yet, for example before its first insert.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets this DAO update existing LOG rows, not only insert and delete them.
        return true;
    }
    
}
