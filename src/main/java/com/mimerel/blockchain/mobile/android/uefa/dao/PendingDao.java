/*
 * Maps the Pending entity to the SQLite table PENDING through greenDAO's AbstractDao, with a Long
 * key held in the "_id" column. createTable and dropTable manage the schema of 35 columns: an
 * autoincrement integer key followed by 34 nullable TEXT columns. On writes, the bindValues
 * overloads copy the entity's fields into statement parameters 1 to 35. On reads, readKey and the
 * readEntity methods turn cursor columns offset+0 to offset+34 back into values. After an insert,
 * updateKeyAfterInsert stores the new row id back on the entity. One ordering runs through the
 * Properties ordinals, the CREATE TABLE column list, the bind indexes (ordinal + 1) and the cursor
 * offsets (offset + ordinal), so any column change must be made in all of them.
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
 * DAO for table "PENDING".
 */
public class PendingDao extends AbstractDao<Pending, Long> {

    /**
     * Name of the backing table. createTable and dropTable write the literal "PENDING" themselves
     * rather than reading this constant, so renaming the table means editing all three places.
     */
    public static final String TABLENAME = "PENDING";

    /**
     * Properties of entity Pending.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the only property flagged as primary key, and its column is "_id". The
         * ordinal decides where the value sits: cursor offset+0 when reading and statement
         * parameter 1 when binding.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Every property after the key is a String stored in a TEXT column. Its ordinal N maps to
         * cursor offset+N and to bind parameter N+1; for example ticketId, at ordinal 1, is read
         * from offset+1 and bound at parameter 2.
         */
        public final static Property TicketId = new Property(1, String.class, "ticketId", false, "TICKET_ID");
        public final static Property MatchId = new Property(2, String.class, "matchId", false, "MATCH_ID");
        public final static Property TransferDate = new Property(3, String.class, "transferDate", false, "TRANSFER_DATE");
        public final static Property Category = new Property(4, String.class, "category", false, "CATEGORY");
        public final static Property Amount = new Property(5, String.class, "amount", false, "AMOUNT");
        public final static Property Area = new Property(6, String.class, "area", false, "AREA");
        public final static Property Barcode = new Property(7, String.class, "barcode", false, "BARCODE");
        public final static Property Entrance = new Property(8, String.class, "entrance", false, "ENTRANCE");
        /**
         * The column name given here must match, character for character, the name used in
         * createTable ("EXTERNAL_ENTRACE"). Queries built from this Property refer to the column
         * by this exact string.
         */
        public final static Property ExternalEntrace = new Property(9, String.class, "externalEntrace", false, "EXTERNAL_ENTRACE");
        public final static Property Gate = new Property(10, String.class, "gate", false, "GATE");
        public final static Property Block = new Property(11, String.class, "block", false, "BLOCK");
        public final static Property Row = new Property(12, String.class, "row", false, "ROW");
        public final static Property Seat = new Property(13, String.class, "seat", false, "SEAT");
        public final static Property EventId = new Property(14, String.class, "eventId", false, "EVENT_ID");
        public final static Property FileNumber = new Property(15, String.class, "fileNumber", false, "FILE_NUMBER");
        public final static Property TicketNumber = new Property(16, String.class, "ticketNumber", false, "TICKET_NUMBER");
        public final static Property Type = new Property(17, String.class, "type", false, "TYPE");
        public final static Property SubTargetGroup = new Property(18, String.class, "subTargetGroup", false, "SUB_TARGET_GROUP");
        public final static Property Tariff = new Property(19, String.class, "tariff", false, "TARIFF");
        /**
         * The column names for the two team codes are "TEAM_ACODE" and "TEAM_BCODE", with no
         * underscore before CODE. Any SQL written by hand against this table must use these exact
         * spellings.
         */
        public final static Property TeamACode = new Property(20, String.class, "teamACode", false, "TEAM_ACODE");
        public final static Property TeamBCode = new Property(21, String.class, "teamBCode", false, "TEAM_BCODE");
        public final static Property MatchName = new Property(22, String.class, "matchName", false, "MATCH_NAME");
        public final static Property KickoffTime = new Property(23, String.class, "kickoffTime", false, "KICKOFF_TIME");
        public final static Property OpeningTime = new Property(24, String.class, "openingTime", false, "OPENING_TIME");
        public final static Property VenueCode = new Property(25, String.class, "venueCode", false, "VENUE_CODE");
        public final static Property VenueInfoUrl = new Property(26, String.class, "venueInfoUrl", false, "VENUE_INFO_URL");
        public final static Property Currency = new Property(27, String.class, "currency", false, "CURRENCY");
        public final static Property MainImageUrl = new Property(28, String.class, "mainImageUrl", false, "MAIN_IMAGE_URL");
        public final static Property BannerUrl = new Property(29, String.class, "bannerUrl", false, "BANNER_URL");
        public final static Property VenueUrl = new Property(30, String.class, "venueUrl", false, "VENUE_URL");
        public final static Property TicketDetails = new Property(31, String.class, "ticketDetails", false, "TICKET_DETAILS");
        public final static Property Email = new Property(32, String.class, "email", false, "EMAIL");
        public final static Property ContactId = new Property(33, String.class, "contactId", false, "CONTACT_ID");
        /**
         * contactName is the last property, at ordinal 34. It is therefore read from cursor
         * offset+34 and bound at parameter 35, the highest index either bindValues method uses.
         */
        public final static Property ContactName = new Property(34, String.class, "contactName", false, "CONTACT_NAME");
    }


    /**
     * Builds the DAO from the configuration alone, without a DaoSession. The base class receives
     * only the config.
     */
    public PendingDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Builds the DAO with the owning DaoSession, which is passed on to AbstractDao together with
     * the config.
     */
    public PendingDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "PENDING" (...),
        // so running it on an existing table does nothing. With false, SQLite raises an error if
        // the table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because "_id" is INTEGER PRIMARY KEY AUTOINCREMENT, SQLite assigns the key whenever NULL
        // is inserted into it. No other column carries a constraint, so any of them may hold NULL.
        // The trailing column-index comments must stay in step with the Properties ordinals.
        db.execSQL("CREATE TABLE " + constraint + "\"PENDING\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TICKET_ID\" TEXT," + // 1: ticketId
                "\"MATCH_ID\" TEXT," + // 2: matchId
                "\"TRANSFER_DATE\" TEXT," + // 3: transferDate
                "\"CATEGORY\" TEXT," + // 4: category
                "\"AMOUNT\" TEXT," + // 5: amount
                "\"AREA\" TEXT," + // 6: area
                "\"BARCODE\" TEXT," + // 7: barcode
                "\"ENTRANCE\" TEXT," + // 8: entrance
                "\"EXTERNAL_ENTRACE\" TEXT," + // 9: externalEntrace
                "\"GATE\" TEXT," + // 10: gate
                "\"BLOCK\" TEXT," + // 11: block
                "\"ROW\" TEXT," + // 12: row
                "\"SEAT\" TEXT," + // 13: seat
                "\"EVENT_ID\" TEXT," + // 14: eventId
                "\"FILE_NUMBER\" TEXT," + // 15: fileNumber
                "\"TICKET_NUMBER\" TEXT," + // 16: ticketNumber
                "\"TYPE\" TEXT," + // 17: type
                "\"SUB_TARGET_GROUP\" TEXT," + // 18: subTargetGroup
                "\"TARIFF\" TEXT," + // 19: tariff
                "\"TEAM_ACODE\" TEXT," + // 20: teamACode
                "\"TEAM_BCODE\" TEXT," + // 21: teamBCode
                "\"MATCH_NAME\" TEXT," + // 22: matchName
                "\"KICKOFF_TIME\" TEXT," + // 23: kickoffTime
                "\"OPENING_TIME\" TEXT," + // 24: openingTime
                "\"VENUE_CODE\" TEXT," + // 25: venueCode
                "\"VENUE_INFO_URL\" TEXT," + // 26: venueInfoUrl
                "\"CURRENCY\" TEXT," + // 27: currency
                "\"MAIN_IMAGE_URL\" TEXT," + // 28: mainImageUrl
                "\"BANNER_URL\" TEXT," + // 29: bannerUrl
                "\"VENUE_URL\" TEXT," + // 30: venueUrl
                "\"TICKET_DETAILS\" TEXT," + // 31: ticketDetails
                "\"EMAIL\" TEXT," + // 32: email
                "\"CONTACT_ID\" TEXT," + // 33: contactId
                "\"CONTACT_NAME\" TEXT);"); // 34: contactName
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // For ifExists true this yields DROP TABLE IF EXISTS "PENDING", which is harmless when the
        // table is absent. For false it yields DROP TABLE "PENDING", which SQLite rejects if the
        // table does not exist.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PENDING\"";
        db.execSQL(sql);
    }

    /**
     * Fills an insert or update statement from the entity through greenDAO's DatabaseStatement
     * abstraction. The SQLiteStatement overload below must bind exactly the same indexes in the
     * same order.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Pending entity) {
        // Parameters for null fields are skipped rather than bound. The cleared bindings ensure
        // those parameters are NULL instead of still holding a value from an earlier entity bound
        // to the same statement.
        stmt.clearBindings();
 
        // When the id is null, parameter 1 stays NULL, so on insert SQLite picks the next
        // autoincrement value for "_id". updateKeyAfterInsert then copies that value back onto the
        // entity.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // From here on each field is bound at its property ordinal plus one. If a field were moved
        // without shifting its index, its value would land in a neighbouring column with no error,
        // since every one of these columns is TEXT.
        String ticketId = entity.getTicketId();
        if (ticketId != null) {
            stmt.bindString(2, ticketId);
        }
 
        String matchId = entity.getMatchId();
        if (matchId != null) {
            stmt.bindString(3, matchId);
        }
 
        String transferDate = entity.getTransferDate();
        if (transferDate != null) {
            stmt.bindString(4, transferDate);
        }
 
        String category = entity.getCategory();
        if (category != null) {
            stmt.bindString(5, category);
        }
 
        String amount = entity.getAmount();
        if (amount != null) {
            stmt.bindString(6, amount);
        }
 
        String area = entity.getArea();
        if (area != null) {
            stmt.bindString(7, area);
        }
 
        String barcode = entity.getBarcode();
        if (barcode != null) {
            stmt.bindString(8, barcode);
        }
 
        String entrance = entity.getEntrance();
        if (entrance != null) {
            stmt.bindString(9, entrance);
        }
 
        // externalEntrace has ordinal 9 and goes to parameter 10, which is the "EXTERNAL_ENTRACE"
        // column, the tenth in the CREATE TABLE list.
        String externalEntrace = entity.getExternalEntrace();
        if (externalEntrace != null) {
            stmt.bindString(10, externalEntrace);
        }
 
        String gate = entity.getGate();
        if (gate != null) {
            stmt.bindString(11, gate);
        }
 
        String block = entity.getBlock();
        if (block != null) {
            stmt.bindString(12, block);
        }
 
        String row = entity.getRow();
        if (row != null) {
            stmt.bindString(13, row);
        }
 
        String seat = entity.getSeat();
        if (seat != null) {
            stmt.bindString(14, seat);
        }
 
        String eventId = entity.getEventId();
        if (eventId != null) {
            stmt.bindString(15, eventId);
        }
 
        String fileNumber = entity.getFileNumber();
        if (fileNumber != null) {
            stmt.bindString(16, fileNumber);
        }
 
        String ticketNumber = entity.getTicketNumber();
        if (ticketNumber != null) {
            stmt.bindString(17, ticketNumber);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(18, type);
        }
 
        String subTargetGroup = entity.getSubTargetGroup();
        if (subTargetGroup != null) {
            stmt.bindString(19, subTargetGroup);
        }
 
        String tariff = entity.getTariff();
        if (tariff != null) {
            stmt.bindString(20, tariff);
        }
 
        // teamACode (ordinal 20) and teamBCode (ordinal 21) are bound at parameters 21 and 22.
        // Swapping them would silently exchange the two stored codes.
        String teamACode = entity.getTeamACode();
        if (teamACode != null) {
            stmt.bindString(21, teamACode);
        }
 
        String teamBCode = entity.getTeamBCode();
        if (teamBCode != null) {
            stmt.bindString(22, teamBCode);
        }
 
        String matchName = entity.getMatchName();
        if (matchName != null) {
            stmt.bindString(23, matchName);
        }
 
        String kickoffTime = entity.getKickoffTime();
        if (kickoffTime != null) {
            stmt.bindString(24, kickoffTime);
        }
 
        String openingTime = entity.getOpeningTime();
        if (openingTime != null) {
            stmt.bindString(25, openingTime);
        }
 
        String venueCode = entity.getVenueCode();
        if (venueCode != null) {
            stmt.bindString(26, venueCode);
        }
 
        String venueInfoUrl = entity.getVenueInfoUrl();
        if (venueInfoUrl != null) {
            stmt.bindString(27, venueInfoUrl);
        }
 
        String currency = entity.getCurrency();
        if (currency != null) {
            stmt.bindString(28, currency);
        }
 
        String mainImageUrl = entity.getMainImageUrl();
        if (mainImageUrl != null) {
            stmt.bindString(29, mainImageUrl);
        }
 
        String bannerUrl = entity.getBannerUrl();
        if (bannerUrl != null) {
            stmt.bindString(30, bannerUrl);
        }
 
        String venueUrl = entity.getVenueUrl();
        if (venueUrl != null) {
            stmt.bindString(31, venueUrl);
        }
 
        String ticketDetails = entity.getTicketDetails();
        if (ticketDetails != null) {
            stmt.bindString(32, ticketDetails);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(33, email);
        }
 
        String contactId = entity.getContactId();
        if (contactId != null) {
            stmt.bindString(34, contactId);
        }
 
        // contactName, the last column, is bound at parameter 35. Adding a column would make the
        // next index 36 in this overload, in the SQLiteStatement overload and in the CREATE TABLE
        // list.
        String contactName = entity.getContactName();
        if (contactName != null) {
            stmt.bindString(35, contactName);
        }
    }

    /**
     * Performs the same binding as the DatabaseStatement overload, but on the Android
     * SQLiteStatement type. The two bodies have identical index and null rules, so an edit to one
     * must be copied to the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Pending entity) {
        // Clears the parameters for the same reason as the other overload: fields that are null
        // are left unbound and must end up as NULL rather than keep a stale value.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 NULL, so on insert SQLite assigns the key.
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
 
        String transferDate = entity.getTransferDate();
        if (transferDate != null) {
            stmt.bindString(4, transferDate);
        }
 
        String category = entity.getCategory();
        if (category != null) {
            stmt.bindString(5, category);
        }
 
        String amount = entity.getAmount();
        if (amount != null) {
            stmt.bindString(6, amount);
        }
 
        String area = entity.getArea();
        if (area != null) {
            stmt.bindString(7, area);
        }
 
        String barcode = entity.getBarcode();
        if (barcode != null) {
            stmt.bindString(8, barcode);
        }
 
        String entrance = entity.getEntrance();
        if (entrance != null) {
            stmt.bindString(9, entrance);
        }
 
        String externalEntrace = entity.getExternalEntrace();
        if (externalEntrace != null) {
            stmt.bindString(10, externalEntrace);
        }
 
        String gate = entity.getGate();
        if (gate != null) {
            stmt.bindString(11, gate);
        }
 
        String block = entity.getBlock();
        if (block != null) {
            stmt.bindString(12, block);
        }
 
        String row = entity.getRow();
        if (row != null) {
            stmt.bindString(13, row);
        }
 
        String seat = entity.getSeat();
        if (seat != null) {
            stmt.bindString(14, seat);
        }
 
        String eventId = entity.getEventId();
        if (eventId != null) {
            stmt.bindString(15, eventId);
        }
 
        String fileNumber = entity.getFileNumber();
        if (fileNumber != null) {
            stmt.bindString(16, fileNumber);
        }
 
        String ticketNumber = entity.getTicketNumber();
        if (ticketNumber != null) {
            stmt.bindString(17, ticketNumber);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(18, type);
        }
 
        String subTargetGroup = entity.getSubTargetGroup();
        if (subTargetGroup != null) {
            stmt.bindString(19, subTargetGroup);
        }
 
        String tariff = entity.getTariff();
        if (tariff != null) {
            stmt.bindString(20, tariff);
        }
 
        String teamACode = entity.getTeamACode();
        if (teamACode != null) {
            stmt.bindString(21, teamACode);
        }
 
        String teamBCode = entity.getTeamBCode();
        if (teamBCode != null) {
            stmt.bindString(22, teamBCode);
        }
 
        String matchName = entity.getMatchName();
        if (matchName != null) {
            stmt.bindString(23, matchName);
        }
 
        String kickoffTime = entity.getKickoffTime();
        if (kickoffTime != null) {
            stmt.bindString(24, kickoffTime);
        }
 
        String openingTime = entity.getOpeningTime();
        if (openingTime != null) {
            stmt.bindString(25, openingTime);
        }
 
        String venueCode = entity.getVenueCode();
        if (venueCode != null) {
            stmt.bindString(26, venueCode);
        }
 
        String venueInfoUrl = entity.getVenueInfoUrl();
        if (venueInfoUrl != null) {
            stmt.bindString(27, venueInfoUrl);
        }
 
        String currency = entity.getCurrency();
        if (currency != null) {
            stmt.bindString(28, currency);
        }
 
        String mainImageUrl = entity.getMainImageUrl();
        if (mainImageUrl != null) {
            stmt.bindString(29, mainImageUrl);
        }
 
        String bannerUrl = entity.getBannerUrl();
        if (bannerUrl != null) {
            stmt.bindString(30, bannerUrl);
        }
 
        String venueUrl = entity.getVenueUrl();
        if (venueUrl != null) {
            stmt.bindString(31, venueUrl);
        }
 
        String ticketDetails = entity.getTicketDetails();
        if (ticketDetails != null) {
            stmt.bindString(32, ticketDetails);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(33, email);
        }
 
        String contactId = entity.getContactId();
        if (contactId != null) {
            stmt.bindString(34, contactId);
        }
 
        // As in the other overload, contactName is the highest bound index, 35.
        String contactName = entity.getContactName();
        if (contactName != null) {
            stmt.bindString(35, contactName);
        }
    }

    /**
     * Reads only the key column at offset+0 without building an entity. A NULL there yields a null
     * key rather than 0, which getLong alone would have returned.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets this DAO read its columns from a cursor row where they do not start at
        // column 0. For example, with offset 3 the key is read from column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Pending readEntity(Cursor cursor, int offset) {
        // The constructor arguments follow the column order from offset+0 to offset+34. Each one
        // checks isNull first, so SQL NULL becomes Java null instead of 0 or an empty value. With
        // offset 0, ticketId comes from column 1; with offset 5 it comes from column 6.
        Pending entity = new Pending( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // ticketId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // matchId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // transferDate
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // category
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // amount
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // area
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // barcode
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // entrance
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // externalEntrace
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // gate
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // block
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // row
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // seat
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // eventId
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // fileNumber
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // ticketNumber
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // type
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // subTargetGroup
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // tariff
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // teamACode
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // teamBCode
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // matchName
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // kickoffTime
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // openingTime
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // venueCode
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // venueInfoUrl
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // currency
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // mainImageUrl
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // bannerUrl
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // venueUrl
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // ticketDetails
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // email
            cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33), // contactId
            cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34) // contactName
        );
        // The returned object is a new Pending built only from the cursor row; no existing
        // instance is changed.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Pending entity, int offset) {
        // Refreshes an existing instance in place instead of creating a new one. Every setter is
        // called, so a field whose column is NULL in the row is set to null, replacing whatever
        // value the object held before.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTicketId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMatchId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTransferDate(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCategory(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAmount(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setArea(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setBarcode(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setEntrance(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setExternalEntrace(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setGate(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setBlock(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setRow(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setSeat(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setEventId(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setFileNumber(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setTicketNumber(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setType(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setSubTargetGroup(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setTariff(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setTeamACode(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setTeamBCode(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setMatchName(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setKickoffTime(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setOpeningTime(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setVenueCode(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setVenueInfoUrl(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setCurrency(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setMainImageUrl(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setBannerUrl(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setVenueUrl(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setTicketDetails(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setEmail(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        entity.setContactId(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
        // The last setter reads offset+34, matching contactName's ordinal. The cursor must
        // therefore supply at least 35 columns starting at offset.
        entity.setContactName(cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34));
     }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Pending entity) {
        // A null entity yields a null key here instead of a dereference; otherwise the entity's id
        // is returned, which may itself be null if the entity was never inserted.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(Pending entity) {
        // A null id means the row has no key yet. In that case an insert leaves "_id" for SQLite
        // to assign.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows update operations on Pending through this DAO, which locate the
        // row by the key returned from getKey.
        return true;
    }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Pending entity, long rowId) {
        // Writes the row id that SQLite returned after the insert onto the entity, so later
        // updates or deletes by key find the row. For example, if an entity with a null id is
        // inserted and SQLite assigns 7, the entity's id becomes 7 and 7 is returned.
        entity.setId(rowId);
        return rowId;
    }
    
}
