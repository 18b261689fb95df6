/*
 * Maps RegisterInfo objects to rows of the REGISTER_INFO SQLite table through greenDAO's
 * AbstractDao, which calls these overrides. bindValues writes an entity's fields into an insert or
 * update statement, readKey and readEntity rebuild keys and entities from cursor columns, and
 * updateKeyAfterInsert stores the generated row id. One column order is shared by the Properties
 * ordinals, the CREATE TABLE text, the bind indices and the cursor offsets, so a column that is
 * added or moved must change in all four places. Nullable fields become SQL NULL, and Booleans are
 * stored as 0/1 integers.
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
 * DAO for table "REGISTER_INFO".
 */
public class RegisterInfoDao extends AbstractDao<RegisterInfo, Long> {

    /**
     * The same name is written out literally in the SQL of createTable and dropTable, so renaming
     * the table means editing all three places.
     */
    public static final String TABLENAME = "REGISTER_INFO";

    /**
     * Properties of entity RegisterInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's first argument is its column ordinal. readEntity reads cursor column
         * offset plus ordinal, and bindValues uses bind index ordinal plus one. The true flag
         * marks id as the primary key, which maps to the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Email = new Property(1, String.class, "email", false, "EMAIL");
        public final static Property PhoneNumber = new Property(2, String.class, "phoneNumber", false, "PHONE_NUMBER");
        public final static Property FirstName = new Property(3, String.class, "firstName", false, "FIRST_NAME");
        public final static Property LastName = new Property(4, String.class, "lastName", false, "LAST_NAME");
        public final static Property Title = new Property(5, String.class, "title", false, "TITLE");
        public final static Property DateOfBirth = new Property(6, String.class, "dateOfBirth", false, "DATE_OF_BIRTH");
        public final static Property Nationality = new Property(7, String.class, "nationality", false, "NATIONALITY");
        public final static Property IdCard = new Property(8, String.class, "idCard", false, "ID_CARD");
        public final static Property ExtraInfo1 = new Property(9, String.class, "extraInfo1", false, "EXTRA_INFO1");
        public final static Property ExtraInfo2 = new Property(10, String.class, "extraInfo2", false, "EXTRA_INFO2");
        public final static Property AcceptEmail = new Property(11, Boolean.class, "acceptEmail", false, "ACCEPT_EMAIL");
        public final static Property AcceptOtherEmail = new Property(12, Boolean.class, "acceptOtherEmail", false, "ACCEPT_OTHER_EMAIL");
    }


    public RegisterInfoDao(DaoConfig config) {
        super(config);
    }
    
    public RegisterInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the call does nothing when the table already exists; with false,
        // SQLite fails on an existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is an INTEGER PRIMARY KEY, so it is SQLite's rowid. AUTOINCREMENT keeps each new id
        // above every id ever used, even after deletes. Boolean fields get INTEGER columns holding
        // 0 or 1.
        db.execSQL("CREATE TABLE " + constraint + "\"REGISTER_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"EMAIL\" TEXT," + // 1: email
                "\"PHONE_NUMBER\" TEXT," + // 2: phoneNumber
                "\"FIRST_NAME\" TEXT," + // 3: firstName
                "\"LAST_NAME\" TEXT," + // 4: lastName
                "\"TITLE\" TEXT," + // 5: title
                "\"DATE_OF_BIRTH\" TEXT," + // 6: dateOfBirth
                "\"NATIONALITY\" TEXT," + // 7: nationality
                "\"ID_CARD\" TEXT," + // 8: idCard
                "\"EXTRA_INFO1\" TEXT," + // 9: extraInfo1
                "\"EXTRA_INFO2\" TEXT," + // 10: extraInfo2
                "\"ACCEPT_EMAIL\" INTEGER," + // 11: acceptEmail
                "\"ACCEPT_OTHER_EMAIL\" INTEGER);"); // 12: acceptOtherEmail
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes SQLite report an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REGISTER_INFO\"";
        db.execSQL(sql);
    }

    /**
     * Fills greenDAO's insert and update statements with the entity's fields in column order. The
     * bind index is the property ordinal plus one, running from 1 for id to 13 for
     * acceptOtherEmail.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, RegisterInfo entity) {
        // Statements are reused between entities, and bindings persist after a reset. Without
        // clearing, a null field would keep the previous entity's value instead of binding NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id is left unbound, so the insert writes NULL into _id and SQLite assigns the
        // next key.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(2, email);
        }

        String phoneNumber = entity.getPhoneNumber();
        if (phoneNumber != null) {
            stmt.bindString(3, phoneNumber);
        }

        String firstName = entity.getFirstName();
        if (firstName != null) {
            stmt.bindString(4, firstName);
        }

        String lastName = entity.getLastName();
        if (lastName != null) {
            stmt.bindString(5, lastName);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(6, title);
        }

        String dateOfBirth = entity.getDateOfBirth();
        if (dateOfBirth != null) {
            stmt.bindString(7, dateOfBirth);
        }

        String nationality = entity.getNationality();
        if (nationality != null) {
            stmt.bindString(8, nationality);
        }

        String idCard = entity.getIdCard();
        if (idCard != null) {
            stmt.bindString(9, idCard);
        }

        String extraInfo1 = entity.getExtraInfo1();
        if (extraInfo1 != null) {
            stmt.bindString(10, extraInfo1);
        }

        String extraInfo2 = entity.getExtraInfo2();
        if (extraInfo2 != null) {
            stmt.bindString(11, extraInfo2);
        }

        Boolean acceptEmail = entity.getAcceptEmail();
        if (acceptEmail != null) {
            // Booleans are bound as 1 or 0; a null Boolean stays unbound and is stored as NULL.
            stmt.bindLong(12, acceptEmail ? 1L: 0L);
        }

        Boolean acceptOtherEmail = entity.getAcceptOtherEmail();
        if (acceptOtherEmail != null) {
            stmt.bindLong(13, acceptOtherEmail ? 1L: 0L);
        }
    }

    /**
     * Does the same binding for the raw Android SQLiteStatement. The two overloads must stay
     * identical, or stored rows would differ depending on which statement type greenDAO uses.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, RegisterInfo entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(2, email);
        }

        String phoneNumber = entity.getPhoneNumber();
        if (phoneNumber != null) {
            stmt.bindString(3, phoneNumber);
        }

        String firstName = entity.getFirstName();
        if (firstName != null) {
            stmt.bindString(4, firstName);
        }

        String lastName = entity.getLastName();
        if (lastName != null) {
            stmt.bindString(5, lastName);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(6, title);
        }

        String dateOfBirth = entity.getDateOfBirth();
        if (dateOfBirth != null) {
            stmt.bindString(7, dateOfBirth);
        }

        String nationality = entity.getNationality();
        if (nationality != null) {
            stmt.bindString(8, nationality);
        }

        String idCard = entity.getIdCard();
        if (idCard != null) {
            stmt.bindString(9, idCard);
        }

        String extraInfo1 = entity.getExtraInfo1();
        if (extraInfo1 != null) {
            stmt.bindString(10, extraInfo1);
        }

        String extraInfo2 = entity.getExtraInfo2();
        if (extraInfo2 != null) {
            stmt.bindString(11, extraInfo2);
        }

        Boolean acceptEmail = entity.getAcceptEmail();
        if (acceptEmail != null) {
            stmt.bindLong(12, acceptEmail ? 1L: 0L);
        }

        Boolean acceptOtherEmail = entity.getAcceptOtherEmail();
        if (acceptOtherEmail != null) {
            stmt.bindLong(13, acceptOtherEmail ? 1L: 0L);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at the given offset. The offset lets the entity's columns
        // start further right in a cursor that holds other columns first.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public RegisterInfo readEntity(Cursor cursor, int offset) {
        // Builds a new entity from columns offset through offset+12, turning each SQL NULL into
        // null. For the booleans, any non-zero integer reads as true, so a stored 1 gives true and
        // 0 gives false.
        RegisterInfo entity = new RegisterInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // email
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // phoneNumber
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // firstName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // lastName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // title
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // dateOfBirth
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // nationality
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // idCard
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // extraInfo1
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // extraInfo2
            cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0, // acceptEmail
            cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0 // acceptOtherEmail
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing instance from the same columns instead of creating a
     * new one. Fields whose column is NULL are set to null.
     */
    @Override
    public void readEntity(Cursor cursor, RegisterInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEmail(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPhoneNumber(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFirstName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLastName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTitle(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDateOfBirth(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setNationality(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setIdCard(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setExtraInfo1(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setExtraInfo2(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setAcceptEmail(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
        entity.setAcceptOtherEmail(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(RegisterInfo entity, long rowId) {
        // Copies the SQLite row id back into the entity. Because _id is an INTEGER PRIMARY KEY,
        // the row id and the key are the same value.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(RegisterInfo entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(RegisterInfo entity) {
        // True once the entity has an id, whether an insert assigned it or the caller set it.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true allows greenDAO to run UPDATE statements for this table.
        return true;
    }
    
}
