/*
 * Maps DecryptedTicketBarcode objects to and from rows of one 14-column SQLite table through
 * greenDAO's AbstractDao base class. Each Property's ordinal is that column's position in the
 * CREATE TABLE statement and its cursor offset, and the same column's bind index is the ordinal
 * plus one. bindValues writes an entity's fields into a prepared statement for insert or update,
 * readEntity builds or refills an entity from a cursor row, and updateKeyAfterInsert copies the
 * database-assigned row id back into the entity. Dates are stored as epoch milliseconds and
 * Booleans as 0/1 integers. A null field becomes SQL NULL and reads back as null.
 */
package com.mimerel.blockchain.mobile.android.uefa.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DECRYPTED_TICKET_BARCODE".
*/
public class DecryptedTicketBarcodeDao extends AbstractDao<DecryptedTicketBarcode, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable, which repeat it as a
     * literal instead of using this constant.
     */
    public static final String TABLENAME = "DECRYPTED_TICKET_BARCODE";

    /**
     * Properties of entity DecryptedTicketBarcode.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag set, mapped to the "_id" column; the other
         * properties follow in the same order as the table's columns.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TicketId = new Property(1, String.class, "ticketId", false, "TICKET_ID");
        public final static Property MatchCode = new Property(2, String.class, "matchCode", false, "MATCH_CODE");
        public final static Property MatchName = new Property(3, String.class, "matchName", false, "MATCH_NAME");
        public final static Property Channel = new Property(4, String.class, "channel", false, "CHANNEL");
        public final static Property GateNumber = new Property(5, String.class, "gateNumber", false, "GATE_NUMBER");
        public final static Property MatchId = new Property(6, String.class, "matchId", false, "MATCH_ID");
        /**
         * Stored in an INTEGER column as milliseconds since the epoch, not as text.
         */
        public final static Property DateOpen = new Property(7, java.util.Date.class, "dateOpen", false, "DATE_OPEN");
        public final static Property DecryptedBarcode = new Property(8, String.class, "decryptedBarcode", false, "DECRYPTED_BARCODE");
        /**
         * Boolean properties use INTEGER columns holding 1 or 0, plus NULL, so each flag has three
         * states: true, false and unset.
         */
        public final static Property IsActivatedSuccess = new Property(9, Boolean.class, "isActivatedSuccess", false, "IS_ACTIVATED_SUCCESS");
        public final static Property IsAlreadyActive = new Property(10, Boolean.class, "isAlreadyActive", false, "IS_ALREADY_ACTIVE");
        public final static Property IsActivatedFail = new Property(11, Boolean.class, "isActivatedFail", false, "IS_ACTIVATED_FAIL");
        /**
         * The column name must keep this exact spelling, since existing tables and queries built
         * from this Property depend on it.
         */
        public final static Property IsActivatedFirsTimeByGateBeacon = new Property(12, Boolean.class, "isActivatedFirsTimeByGateBeacon", false, "IS_ACTIVATED_FIRS_TIME_BY_GATE_BEACON");
        public final static Property UserId = new Property(13, String.class, "userId", false, "USER_ID");
    }


    public DecryptedTicketBarcodeDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the session to the base class as well; the single-argument constructor above omits
     * it.
     */
    public DecryptedTicketBarcodeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, running this against a database that already has the table makes
        // execSQL fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here fixes the ordinals used by Properties, bindValues and readEntity;
        // reordering columns means changing all of them together. AUTOINCREMENT makes SQLite hand
        // out increasing ids that are not reused after deletes.
        db.execSQL("CREATE TABLE " + constraint + "\"DECRYPTED_TICKET_BARCODE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TICKET_ID\" TEXT," + // 1: ticketId
                "\"MATCH_CODE\" TEXT," + // 2: matchCode
                "\"MATCH_NAME\" TEXT," + // 3: matchName
                "\"CHANNEL\" TEXT," + // 4: channel
                "\"GATE_NUMBER\" TEXT," + // 5: gateNumber
                "\"MATCH_ID\" TEXT," + // 6: matchId
                "\"DATE_OPEN\" INTEGER," + // 7: dateOpen
                "\"DECRYPTED_BARCODE\" TEXT," + // 8: decryptedBarcode
                "\"IS_ACTIVATED_SUCCESS\" INTEGER," + // 9: isActivatedSuccess
                "\"IS_ALREADY_ACTIVE\" INTEGER," + // 10: isAlreadyActive
                "\"IS_ACTIVATED_FAIL\" INTEGER," + // 11: isActivatedFail
                "\"IS_ACTIVATED_FIRS_TIME_BY_GATE_BEACON\" INTEGER," + // 12: isActivatedFirsTimeByGateBeacon
                "\"USER_ID\" TEXT);"); // 13: userId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false and no such table, execSQL throws instead of doing nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DECRYPTED_TICKET_BARCODE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DecryptedTicketBarcode entity) {
        // The statement is reused between entities, and null fields are skipped rather than bound.
        // Without clearing, a null field would keep the previous entity's value instead of
        // becoming NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id stays unbound, i.e. NULL, so on insert SQLite assigns a new row id.
            stmt.bindLong(1, id);
        }
 
        String ticketId = entity.getTicketId();
        if (ticketId != null) {
            stmt.bindString(2, ticketId);
        }
 
        String matchCode = entity.getMatchCode();
        if (matchCode != null) {
            stmt.bindString(3, matchCode);
        }
 
        String matchName = entity.getMatchName();
        if (matchName != null) {
            stmt.bindString(4, matchName);
        }
 
        String channel = entity.getChannel();
        if (channel != null) {
            stmt.bindString(5, channel);
        }
 
        String gateNumber = entity.getGateNumber();
        if (gateNumber != null) {
            stmt.bindString(6, gateNumber);
        }
 
        String matchId = entity.getMatchId();
        if (matchId != null) {
            stmt.bindString(7, matchId);
        }
 
        java.util.Date dateOpen = entity.getDateOpen();
        if (dateOpen != null) {
            // Stored as epoch milliseconds; for example, new Date(1000) is written as 1000.
            stmt.bindLong(8, dateOpen.getTime());
        }
 
        String decryptedBarcode = entity.getDecryptedBarcode();
        if (decryptedBarcode != null) {
            stmt.bindString(9, decryptedBarcode);
        }
 
        Boolean isActivatedSuccess = entity.getIsActivatedSuccess();
        if (isActivatedSuccess != null) {
            // true is written as 1 and false as 0; a null flag is left unbound, giving NULL.
            stmt.bindLong(10, isActivatedSuccess ? 1L: 0L);
        }
 
        Boolean isAlreadyActive = entity.getIsAlreadyActive();
        if (isAlreadyActive != null) {
            stmt.bindLong(11, isAlreadyActive ? 1L: 0L);
        }
 
        Boolean isActivatedFail = entity.getIsActivatedFail();
        if (isActivatedFail != null) {
            stmt.bindLong(12, isActivatedFail ? 1L: 0L);
        }
 
        Boolean isActivatedFirsTimeByGateBeacon = entity.getIsActivatedFirsTimeByGateBeacon();
        if (isActivatedFirsTimeByGateBeacon != null) {
            stmt.bindLong(13, isActivatedFirsTimeByGateBeacon ? 1L: 0L);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(14, userId);
        }
    }

    /**
     * Same column mapping as the DatabaseStatement overload, but for Android's SQLiteStatement.
     * Both overloads must stay identical, or rows will differ depending on which statement type
     * the base class uses.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DecryptedTicketBarcode entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String ticketId = entity.getTicketId();
        if (ticketId != null) {
            stmt.bindString(2, ticketId);
        }
 
        String matchCode = entity.getMatchCode();
        if (matchCode != null) {
            stmt.bindString(3, matchCode);
        }
 
        String matchName = entity.getMatchName();
        if (matchName != null) {
            stmt.bindString(4, matchName);
        }
 
        String channel = entity.getChannel();
        if (channel != null) {
            stmt.bindString(5, channel);
        }
 
        String gateNumber = entity.getGateNumber();
        if (gateNumber != null) {
            stmt.bindString(6, gateNumber);
        }
 
        String matchId = entity.getMatchId();
        if (matchId != null) {
            stmt.bindString(7, matchId);
        }
 
        java.util.Date dateOpen = entity.getDateOpen();
        if (dateOpen != null) {
            stmt.bindLong(8, dateOpen.getTime());
        }
 
        String decryptedBarcode = entity.getDecryptedBarcode();
        if (decryptedBarcode != null) {
            stmt.bindString(9, decryptedBarcode);
        }
 
        Boolean isActivatedSuccess = entity.getIsActivatedSuccess();
        if (isActivatedSuccess != null) {
            stmt.bindLong(10, isActivatedSuccess ? 1L: 0L);
        }
 
        Boolean isAlreadyActive = entity.getIsAlreadyActive();
        if (isAlreadyActive != null) {
            stmt.bindLong(11, isAlreadyActive ? 1L: 0L);
        }
 
        Boolean isActivatedFail = entity.getIsActivatedFail();
        if (isActivatedFail != null) {
            stmt.bindLong(12, isActivatedFail ? 1L: 0L);
        }
 
        Boolean isActivatedFirsTimeByGateBeacon = entity.getIsActivatedFirsTimeByGateBeacon();
        if (isActivatedFirsTimeByGateBeacon != null) {
            stmt.bindLong(13, isActivatedFirsTimeByGateBeacon ? 1L: 0L);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(14, userId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first entity column; a NULL there yields a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DecryptedTicketBarcode readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so it can be read from a
        // wider result. For example, with offset 3, id is read from column 3 and userId from
        // column 16. A flag reads true for any nonzero stored value, so 2 also becomes true.
        DecryptedTicketBarcode entity = new DecryptedTicketBarcode(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // ticketId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // matchCode
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // matchName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // channel
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // gateNumber
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // matchId
            cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)), // dateOpen
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // decryptedBarcode
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0, // isActivatedSuccess
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // isAlreadyActive
            cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0, // isActivatedFail
            cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0, // isActivatedFirsTimeByGateBeacon
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13) // userId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DecryptedTicketBarcode entity, int offset) {
        // Refills an existing object in place: every one of the 14 fields is overwritten, and NULL
        // columns set the field back to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTicketId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMatchCode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMatchName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setChannel(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setGateNumber(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMatchId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDateOpen(cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)));
        entity.setDecryptedBarcode(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setIsActivatedSuccess(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setIsAlreadyActive(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setIsActivatedFail(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
        entity.setIsActivatedFirsTimeByGateBeacon(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0);
        entity.setUserId(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(DecryptedTicketBarcode entity, long rowId) {
        // Stores the row id SQLite returned for the insert, so later updates and deletes of this
        // object address the right row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DecryptedTicketBarcode entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DecryptedTicketBarcode entity) {
        // True once an id has been set, for example after an insert has passed through
        // updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Answers the base class's check of whether entities of this type may be updated.
        return true;
    }
    
}
