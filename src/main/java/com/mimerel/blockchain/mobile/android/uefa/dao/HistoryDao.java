/*
 * Maps History objects to rows of the SQLite table HISTORY through greenDAO's AbstractDao, which
 * uses a nullable Long id as the key. One fixed order of 36 columns is shared by the Properties
 * constants, the CREATE TABLE column list, the bind indexes and the cursor offsets: column ordinal
 * n is bind parameter n + 1 and cursor position offset + n. On the write path, AbstractDao has
 * bindValues fill an insert or update statement and, after an insert, has updateKeyAfterInsert
 * copy the new row id back into the entity. On the read path it calls readKey and readEntity with
 * an offset into a cursor row. A null field is left unbound, so it is stored as NULL and read back
 * as null, and dateCreated is stored as an INTEGER of epoch milliseconds.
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
 * DAO for table "HISTORY".
 */
public class HistoryDao extends AbstractDao<History, Long> {

    /**
     * createTable and dropTable write the table name as their own quoted literal rather than
     * reading this constant, so renaming the table means changing all three places.
     */
    public static final String TABLENAME = "HISTORY";

    /**
     * Properties of entity History.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property holds its ordinal, its Java type, the entity field name, whether it is the
         * primary key, and the column name. The ordinal must match the column's position in
         * createTable and the offset used for it in readEntity. Id is the only property marked as
         * primary key, and it maps to the column _id, not ID.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ContactId = new Property(1, String.class, "contactId", false, "CONTACT_ID");
        public final static Property ContactName = new Property(2, String.class, "contactName", false, "CONTACT_NAME");
        public final static Property Email = new Property(3, String.class, "email", false, "EMAIL");
        public final static Property TicketId = new Property(4, String.class, "ticketId", false, "TICKET_ID");
        public final static Property TicketDate = new Property(5, String.class, "ticketDate", false, "TICKET_DATE");
        public final static Property TicketDateFull = new Property(6, String.class, "ticketDateFull", false, "TICKET_DATE_FULL");
        public final static Property TicketInfo = new Property(7, String.class, "ticketInfo", false, "TICKET_INFO");
        public final static Property Category = new Property(8, String.class, "category", false, "CATEGORY");
        public final static Property Amount = new Property(9, String.class, "amount", false, "AMOUNT");
        public final static Property Entrance = new Property(10, String.class, "entrance", false, "ENTRANCE");
        public final static Property ExternalEntrace = new Property(11, String.class, "externalEntrace", false, "EXTERNAL_ENTRACE");
        public final static Property Gate = new Property(12, String.class, "gate", false, "GATE");
        public final static Property Block = new Property(13, String.class, "block", false, "BLOCK");
        public final static Property Row = new Property(14, String.class, "row", false, "ROW");
        public final static Property Seat = new Property(15, String.class, "seat", false, "SEAT");
        public final static Property MatchId = new Property(16, String.class, "matchId", false, "MATCH_ID");
        public final static Property FileNumber = new Property(17, String.class, "fileNumber", false, "FILE_NUMBER");
        public final static Property TicketNumber = new Property(18, String.class, "ticketNumber", false, "TICKET_NUMBER");
        public final static Property Type = new Property(19, String.class, "type", false, "TYPE");
        public final static Property SubTargetGroup = new Property(20, String.class, "subTargetGroup", false, "SUB_TARGET_GROUP");
        public final static Property Tariff = new Property(21, String.class, "tariff", false, "TARIFF");
        /**
         * These column names are TEAM_ACODE and TEAM_BCODE, with no underscore after the team
         * letter, so raw SQL and query strings must use exactly these names.
         */
        public final static Property TeamACode = new Property(22, String.class, "teamACode", false, "TEAM_ACODE");
        public final static Property TeamBCode = new Property(23, String.class, "teamBCode", false, "TEAM_BCODE");
        public final static Property MatchName = new Property(24, String.class, "matchName", false, "MATCH_NAME");
        public final static Property Currency = new Property(25, String.class, "currency", false, "CURRENCY");
        public final static Property KickoffTime = new Property(26, String.class, "kickoffTime", false, "KICKOFF_TIME");
        public final static Property OpeningTime = new Property(27, String.class, "openingTime", false, "OPENING_TIME");
        public final static Property VenueCode = new Property(28, String.class, "venueCode", false, "VENUE_CODE");
        public final static Property VenueInfoUrl = new Property(29, String.class, "venueInfoUrl", false, "VENUE_INFO_URL");
        /**
         * DateCreated is the only property that is neither a String nor the key: a java.util.Date
         * stored in an INTEGER column as epoch milliseconds and converted in both directions by
         * bindValues and readEntity.
         */
        public final static Property DateCreated = new Property(30, java.util.Date.class, "dateCreated", false, "DATE_CREATED");
        public final static Property UserId = new Property(31, String.class, "userId", false, "USER_ID");
        public final static Property ImageUrl = new Property(32, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property BannerUrl = new Property(33, String.class, "bannerUrl", false, "BANNER_URL");
        public final static Property VenueUrl = new Property(34, String.class, "venueUrl", false, "VENUE_URL");
        /**
         * Ordinal 35 is the last one. A new property needs ordinal 36 here, a matching column at
         * the end of createTable, bind index 37 in both bindValues overloads and offset + 36 in
         * both readEntity overloads, or the reads and writes go out of step.
         */
        public final static Property TicketDetails = new Property(35, String.class, "ticketDetails", false, "TICKET_DETAILS");
    }


    /**
     * Builds the DAO from a DaoConfig alone. AbstractDao takes the table's metadata and the
     * database to work on from that config.
     */
    public HistoryDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as the single-argument form, but also hands the owning DaoSession to AbstractDao.
     */
    public HistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true the SQL becomes CREATE TABLE IF NOT EXISTS "HISTORY" (...), so
        // calling it again does nothing. When it is false and the table already exists, execSQL
        // fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite hands out increasing ids and does
        // not reuse the id of a deleted row. Every other column is nullable and has no default.
        // All of them are TEXT except DATE_CREATED, which is INTEGER so it can hold the
        // milliseconds value.
        db.execSQL("CREATE TABLE " + constraint + "\"HISTORY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CONTACT_ID\" TEXT," + // 1: contactId
                "\"CONTACT_NAME\" TEXT," + // 2: contactName
                "\"EMAIL\" TEXT," + // 3: email
                "\"TICKET_ID\" TEXT," + // 4: ticketId
                "\"TICKET_DATE\" TEXT," + // 5: ticketDate
                "\"TICKET_DATE_FULL\" TEXT," + // 6: ticketDateFull
                "\"TICKET_INFO\" TEXT," + // 7: ticketInfo
                "\"CATEGORY\" TEXT," + // 8: category
                "\"AMOUNT\" TEXT," + // 9: amount
                "\"ENTRANCE\" TEXT," + // 10: entrance
                "\"EXTERNAL_ENTRACE\" TEXT," + // 11: externalEntrace
                "\"GATE\" TEXT," + // 12: gate
                "\"BLOCK\" TEXT," + // 13: block
                "\"ROW\" TEXT," + // 14: row
                "\"SEAT\" TEXT," + // 15: seat
                "\"MATCH_ID\" TEXT," + // 16: matchId
                "\"FILE_NUMBER\" TEXT," + // 17: fileNumber
                "\"TICKET_NUMBER\" TEXT," + // 18: ticketNumber
                "\"TYPE\" TEXT," + // 19: type
                "\"SUB_TARGET_GROUP\" TEXT," + // 20: subTargetGroup
                "\"TARIFF\" TEXT," + // 21: tariff
                "\"TEAM_ACODE\" TEXT," + // 22: teamACode
                "\"TEAM_BCODE\" TEXT," + // 23: teamBCode
                "\"MATCH_NAME\" TEXT," + // 24: matchName
                "\"CURRENCY\" TEXT," + // 25: currency
                "\"KICKOFF_TIME\" TEXT," + // 26: kickoffTime
                "\"OPENING_TIME\" TEXT," + // 27: openingTime
                "\"VENUE_CODE\" TEXT," + // 28: venueCode
                "\"VENUE_INFO_URL\" TEXT," + // 29: venueInfoUrl
                "\"DATE_CREATED\" INTEGER," + // 30: dateCreated
                "\"USER_ID\" TEXT," + // 31: userId
                "\"IMAGE_URL\" TEXT," + // 32: imageUrl
                "\"BANNER_URL\" TEXT," + // 33: bannerUrl
                "\"VENUE_URL\" TEXT," + // 34: venueUrl
                "\"TICKET_DETAILS\" TEXT);"); // 35: ticketDetails
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // When ifExists is false, dropping a table that is not there makes execSQL fail; when it
        // is true the call does nothing. Either way every stored history row is lost, and
        // createTable must run before this DAO is used again.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HISTORY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, History entity) {
        // Bindings are cleared first because null fields are skipped rather than bound to NULL.
        // Without the clear, a reused statement would still hold the previous entity's value in
        // that slot and write it into this row.
        stmt.clearBindings();
 
        // Bind indexes start at 1, so column ordinal n binds at n + 1. A null id leaves slot 1 as
        // NULL, and on insert SQLite then picks the key itself because _id is INTEGER PRIMARY KEY.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Each String field follows the same pattern: it is bound only when non-null, so null
        // leaves NULL in the column. An empty string is still bound and stays an empty string, not
        // NULL.
        String contactId = entity.getContactId();
        if (contactId != null) {
            stmt.bindString(2, contactId);
        }
 
        String contactName = entity.getContactName();
        if (contactName != null) {
            stmt.bindString(3, contactName);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(4, email);
        }
 
        String ticketId = entity.getTicketId();
        if (ticketId != null) {
            stmt.bindString(5, ticketId);
        }
 
        String ticketDate = entity.getTicketDate();
        if (ticketDate != null) {
            stmt.bindString(6, ticketDate);
        }
 
        String ticketDateFull = entity.getTicketDateFull();
        if (ticketDateFull != null) {
            stmt.bindString(7, ticketDateFull);
        }
 
        String ticketInfo = entity.getTicketInfo();
        if (ticketInfo != null) {
            stmt.bindString(8, ticketInfo);
        }
 
        String category = entity.getCategory();
        if (category != null) {
            stmt.bindString(9, category);
        }
 
        String amount = entity.getAmount();
        if (amount != null) {
            stmt.bindString(10, amount);
        }
 
        String entrance = entity.getEntrance();
        if (entrance != null) {
            stmt.bindString(11, entrance);
        }
 
        String externalEntrace = entity.getExternalEntrace();
        if (externalEntrace != null) {
            stmt.bindString(12, externalEntrace);
        }
 
        String gate = entity.getGate();
        if (gate != null) {
            stmt.bindString(13, gate);
        }
 
        String block = entity.getBlock();
        if (block != null) {
            stmt.bindString(14, block);
        }
 
        String row = entity.getRow();
        if (row != null) {
            stmt.bindString(15, row);
        }
 
        String seat = entity.getSeat();
        if (seat != null) {
            stmt.bindString(16, seat);
        }
 
        String matchId = entity.getMatchId();
        if (matchId != null) {
            stmt.bindString(17, matchId);
        }
 
        String fileNumber = entity.getFileNumber();
        if (fileNumber != null) {
            stmt.bindString(18, fileNumber);
        }
 
        String ticketNumber = entity.getTicketNumber();
        if (ticketNumber != null) {
            stmt.bindString(19, ticketNumber);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(20, type);
        }
 
        String subTargetGroup = entity.getSubTargetGroup();
        if (subTargetGroup != null) {
            stmt.bindString(21, subTargetGroup);
        }
 
        String tariff = entity.getTariff();
        if (tariff != null) {
            stmt.bindString(22, tariff);
        }
 
        String teamACode = entity.getTeamACode();
        if (teamACode != null) {
            stmt.bindString(23, teamACode);
        }
 
        String teamBCode = entity.getTeamBCode();
        if (teamBCode != null) {
            stmt.bindString(24, teamBCode);
        }
 
        String matchName = entity.getMatchName();
        if (matchName != null) {
            stmt.bindString(25, matchName);
        }
 
        String currency = entity.getCurrency();
        if (currency != null) {
            stmt.bindString(26, currency);
        }
 
        String kickoffTime = entity.getKickoffTime();
        if (kickoffTime != null) {
            stmt.bindString(27, kickoffTime);
        }
 
        String openingTime = entity.getOpeningTime();
        if (openingTime != null) {
            stmt.bindString(28, openingTime);
        }
 
        String venueCode = entity.getVenueCode();
        if (venueCode != null) {
            stmt.bindString(29, venueCode);
        }
 
        String venueInfoUrl = entity.getVenueInfoUrl();
        if (venueInfoUrl != null) {
            stmt.bindString(30, venueInfoUrl);
        }
 
        // The Date is stored as getTime(), its epoch milliseconds. For example, a Date 1500 ms
        // after the epoch binds the long 1500 at index 31, and readEntity rebuilds it with new
        // Date(1500).
        java.util.Date dateCreated = entity.getDateCreated();
        if (dateCreated != null) {
            stmt.bindLong(31, dateCreated.getTime());
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(32, userId);
        }
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(33, imageUrl);
        }
 
        String bannerUrl = entity.getBannerUrl();
        if (bannerUrl != null) {
            stmt.bindString(34, bannerUrl);
        }
 
        String venueUrl = entity.getVenueUrl();
        if (venueUrl != null) {
            stmt.bindString(35, venueUrl);
        }
 
        // Index 36, one past ordinal 35, is the last parameter bound. Adding a column means
        // extending both overloads in step.
        String ticketDetails = entity.getTicketDetails();
        if (ticketDetails != null) {
            stmt.bindString(36, ticketDetails);
        }
    }

    /**
     * Binds exactly the same values at the same indexes as the DatabaseStatement overload above,
     * for Android's own SQLiteStatement. Both must be edited together, or rows written through the
     * two paths would hold different columns.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, History entity) {
        // Cleared for the same reason as in the other overload: a skipped null must not keep a
        // value bound for an earlier entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String contactId = entity.getContactId();
        if (contactId != null) {
            stmt.bindString(2, contactId);
        }
 
        String contactName = entity.getContactName();
        if (contactName != null) {
            stmt.bindString(3, contactName);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(4, email);
        }
 
        String ticketId = entity.getTicketId();
        if (ticketId != null) {
            stmt.bindString(5, ticketId);
        }
 
        String ticketDate = entity.getTicketDate();
        if (ticketDate != null) {
            stmt.bindString(6, ticketDate);
        }
 
        String ticketDateFull = entity.getTicketDateFull();
        if (ticketDateFull != null) {
            stmt.bindString(7, ticketDateFull);
        }
 
        String ticketInfo = entity.getTicketInfo();
        if (ticketInfo != null) {
            stmt.bindString(8, ticketInfo);
        }
 
        String category = entity.getCategory();
        if (category != null) {
            stmt.bindString(9, category);
        }
 
        String amount = entity.getAmount();
        if (amount != null) {
            stmt.bindString(10, amount);
        }
 
        String entrance = entity.getEntrance();
        if (entrance != null) {
            stmt.bindString(11, entrance);
        }
 
        String externalEntrace = entity.getExternalEntrace();
        if (externalEntrace != null) {
            stmt.bindString(12, externalEntrace);
        }
 
        String gate = entity.getGate();
        if (gate != null) {
            stmt.bindString(13, gate);
        }
 
        String block = entity.getBlock();
        if (block != null) {
            stmt.bindString(14, block);
        }
 
        String row = entity.getRow();
        if (row != null) {
            stmt.bindString(15, row);
        }
 
        String seat = entity.getSeat();
        if (seat != null) {
            stmt.bindString(16, seat);
        }
 
        String matchId = entity.getMatchId();
        if (matchId != null) {
            stmt.bindString(17, matchId);
        }
 
        String fileNumber = entity.getFileNumber();
        if (fileNumber != null) {
            stmt.bindString(18, fileNumber);
        }
 
        String ticketNumber = entity.getTicketNumber();
        if (ticketNumber != null) {
            stmt.bindString(19, ticketNumber);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(20, type);
        }
 
        String subTargetGroup = entity.getSubTargetGroup();
        if (subTargetGroup != null) {
            stmt.bindString(21, subTargetGroup);
        }
 
        String tariff = entity.getTariff();
        if (tariff != null) {
            stmt.bindString(22, tariff);
        }
 
        String teamACode = entity.getTeamACode();
        if (teamACode != null) {
            stmt.bindString(23, teamACode);
        }
 
        String teamBCode = entity.getTeamBCode();
        if (teamBCode != null) {
            stmt.bindString(24, teamBCode);
        }
 
        String matchName = entity.getMatchName();
        if (matchName != null) {
            stmt.bindString(25, matchName);
        }
 
        String currency = entity.getCurrency();
        if (currency != null) {
            stmt.bindString(26, currency);
        }
 
        String kickoffTime = entity.getKickoffTime();
        if (kickoffTime != null) {
            stmt.bindString(27, kickoffTime);
        }
 
        String openingTime = entity.getOpeningTime();
        if (openingTime != null) {
            stmt.bindString(28, openingTime);
        }
 
        String venueCode = entity.getVenueCode();
        if (venueCode != null) {
            stmt.bindString(29, venueCode);
        }
 
        String venueInfoUrl = entity.getVenueInfoUrl();
        if (venueInfoUrl != null) {
            stmt.bindString(30, venueInfoUrl);
        }
 
        // Uses the same millisecond conversion as the other overload, so a row stores the same
        // DATE_CREATED value whichever statement type wrote it.
        java.util.Date dateCreated = entity.getDateCreated();
        if (dateCreated != null) {
            stmt.bindLong(31, dateCreated.getTime());
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(32, userId);
        }
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(33, imageUrl);
        }
 
        String bannerUrl = entity.getBannerUrl();
        if (bannerUrl != null) {
            stmt.bindString(34, bannerUrl);
        }
 
        String venueUrl = entity.getVenueUrl();
        if (venueUrl != null) {
            stmt.bindString(35, venueUrl);
        }
 
        String ticketDetails = entity.getTicketDetails();
        if (ticketDetails != null) {
            stmt.bindString(36, ticketDetails);
        }
    }

    /**
     * Reads only the key column at the given offset, so AbstractDao can get an entity's id without
     * building the whole object. The isNull check is needed because getLong has no way to report
     * NULL; without it a missing _id would come back as 0 instead of null.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public History readEntity(Cursor cursor, int offset) {
        // offset is the cursor index of _id, and every other column is read at offset plus its
        // ordinal. With offset 5, for example, contactId comes from cursor column 6, dateCreated
        // from 35 and ticketDetails from 40. The arguments are passed in column order, so they
        // depend on History's constructor taking its 36 values in that same order.
        History entity = new History(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // contactId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // contactName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // email
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // ticketId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // ticketDate
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // ticketDateFull
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // ticketInfo
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // category
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // amount
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // entrance
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // externalEntrace
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // gate
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // block
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // row
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // seat
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // matchId
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // fileNumber
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // ticketNumber
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // type
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // subTargetGroup
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // tariff
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // teamACode
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // teamBCode
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // matchName
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // currency
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // kickoffTime
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // openingTime
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // venueCode
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // venueInfoUrl
            cursor.isNull(offset + 30) ? null : new java.util.Date(cursor.getLong(offset + 30)), // dateCreated
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // userId
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // imageUrl
            cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33), // bannerUrl
            cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34), // venueUrl
            cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35) // ticketDetails
        );
        return entity;
    }
     
    /**
     * Refills an existing History in place instead of creating a new one, using the same offsets
     * and null handling as the constructor form. Every field is overwritten, so a NULL column sets
     * that field to null rather than keeping the entity's earlier value.
     */
    @Override
    public void readEntity(Cursor cursor, History entity, int offset) {
        // The id is overwritten as well, so the entity now matches the key of the row it was read
        // from, not whatever id it had before.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setContactId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setContactName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setEmail(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTicketId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTicketDate(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTicketDateFull(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTicketInfo(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCategory(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setAmount(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setEntrance(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setExternalEntrace(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setGate(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setBlock(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setRow(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setSeat(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setMatchId(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setFileNumber(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setTicketNumber(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setType(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setSubTargetGroup(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setTariff(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setTeamACode(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setTeamBCode(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setMatchName(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setCurrency(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setKickoffTime(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setOpeningTime(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setVenueCode(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setVenueInfoUrl(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        // DATE_CREATED is turned back into a Date from its milliseconds value, which reverses what
        // bindValues stored. A NULL column gives a null Date rather than the epoch.
        entity.setDateCreated(cursor.isNull(offset + 30) ? null : new java.util.Date(cursor.getLong(offset + 30)));
        entity.setUserId(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setImageUrl(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        entity.setBannerUrl(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
        entity.setVenueUrl(cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34));
        entity.setTicketDetails(cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35));
     }
    
    /**
     * After an insert, the new SQLite rowid is written into the entity's id and returned as the
     * key. Because _id is INTEGER PRIMARY KEY, the rowid and _id are the same value: an insert
     * that gets rowid 42 leaves entity.getId() at 42.
     */
    @Override
    protected final Long updateKeyAfterInsert(History entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Returns null for a null entity instead of throwing. It also returns null for an entity whose
     * id is still unset, such as one that has not been inserted yet.
     */
    @Override
    public Long getKey(History entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this reads entity.getId() with no null check, so it must be given a non-null
     * entity. A false result means the entity has no id yet.
     */
    @Override
    public boolean hasKey(History entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true tells AbstractDao that History rows can be changed in place, so update
     * operations are allowed for this entity type.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
