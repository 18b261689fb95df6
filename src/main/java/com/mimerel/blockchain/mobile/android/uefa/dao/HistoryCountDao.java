/*
 * Runs aggregate SQL over the HISTORY table through the session's database and maps each result
 * row to a HistoryCount. Two overloads group rows by contact name and email: one orders by name,
 * the other by caller-supplied ORDER BY text. A third method groups by a caller-supplied
 * expression and orders by ticket date, newest first. Each method concatenates the caller's where
 * text into the SQL, binds only the wherePlaceholder values, reads columns by position and closes
 * the cursor in a finally block.
 */
package com.mimerel.blockchain.mobile.android.uefa.dao;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class HistoryCountDao {

    /**
     * Returns one entry per distinct name and email pair, sorted by name ascending; a limit of 0
     * returns all groups.
     */
    public List<HistoryCount> groupByContact(DaoSession daoSession, final String where, final String[] wherePlaceholder, final int limit) {

        final String CONTACT_NAME = HistoryDao.Properties.ContactName.columnName;
        final String EMAIL = HistoryDao.Properties.Email.columnName;
        final String CONTACT_ID = HistoryDao.Properties.ContactId.columnName;

        String sql = "SELECT " + CONTACT_ID + ", " + CONTACT_NAME + ", " + EMAIL + ", COUNT(*) FROM HISTORY WHERE " + where
                + " GROUP BY " + CONTACT_NAME + ", " + EMAIL
                + " ORDER BY " + CONTACT_NAME + " ASC";

        // Zero leaves the LIMIT clause off, while limit 5 appends " LIMIT 5".
        if (limit != 0) {
            sql += " LIMIT " + limit;
        }

        // The wherePlaceholder values fill the ? markers in the where text, in order.
        final Cursor cursor = daoSession.getDatabase().rawQuery(sql, wherePlaceholder);

        List<HistoryCount> counts = new ArrayList<HistoryCount>();

        try {
            // moveToFirst returns false when no rows match, so the method returns an empty list.
            if (cursor.moveToFirst()) {
                do {
                    HistoryCount item = new HistoryCount();

                    item.setContactId(cursor.getString(0));
                    item.setContactName(cursor.getString(1));
                    item.setEmail(cursor.getString(2));
                    // Column indices follow the SELECT order, so index 3 is COUNT(*), which is
                    // read as text and parsed into a long.
                    item.setTotalCount(Long.parseLong(cursor.getString(3)));

                    counts.add(item);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return counts;

    }

    /**
     * dateGroup is inserted as-is after GROUP BY, so the caller controls how rows are grouped.
     * Date, match and venue values for each group come from one of the rows in that group.
     */
    public List<HistoryCount> groupByDate(DaoSession daoSession, String dateGroup, final String where, final String[] wherePlaceholder) {

        String transferDate = HistoryDao.Properties.TicketDate.columnName;
        String eventId = HistoryDao.Properties.MatchId.columnName;
        String location = HistoryDao.Properties.VenueCode.columnName;

        final String sql = "SELECT " + transferDate + ", " + eventId + ", " + location + ", COUNT(*) FROM HISTORY WHERE " + where
                + " GROUP BY " + dateGroup + " ORDER BY " + transferDate + " DESC";

        final Cursor cursor = daoSession.getDatabase().rawQuery(sql, wherePlaceholder);

        List<HistoryCount> counts = new ArrayList<HistoryCount>();

        try {
            if (cursor.moveToFirst()) {
                do {
                    HistoryCount transferData = new HistoryCount();

                    transferData.setTransferDate(cursor.getString(0));
                    transferData.setEventId(cursor.getString(1));
                    // A null venue is stored as an empty string. Contact fields are left unset for
                    // these results.
                    transferData.setVenueCode(cursor.getString(2) == null ? "" : cursor.getString(2));
                    transferData.setTotalCount(Long.parseLong(cursor.getString(3)));

                    counts.add(transferData);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return counts;

    }

    /**
     * Works like the first overload but takes caller-supplied ORDER BY text. It also selects the
     * full ticket date as column 1, which the method does not copy into the result.
     */
    public List<HistoryCount> groupByContact(DaoSession daoSession, String where, String[] wherePlaceholder, String order, final int limit) {

        final String CONTACT_NAME = HistoryDao.Properties.ContactName.columnName;
        final String EMAIL = HistoryDao.Properties.Email.columnName;

        final String DATE = HistoryDao.Properties.TicketDateFull.columnName;
        final String CONTACT_ID = HistoryDao.Properties.ContactId.columnName;

        String sql =
                "SELECT " + CONTACT_ID + ", " + DATE + ", " + CONTACT_NAME + ", " + EMAIL + ", COUNT(*) FROM  HISTORY WHERE " + where
                        + " GROUP BY " + CONTACT_NAME + ", " + EMAIL
                        + " ORDER BY " + order;

        if (limit != 0) {
            sql += " LIMIT " + limit;
        }

        final Cursor cursor = daoSession.getDatabase().rawQuery(sql, wherePlaceholder);

        List<HistoryCount> counts = new ArrayList<HistoryCount>();

        try {
            if (cursor.moveToFirst()) {
                do {
                    HistoryCount item = new HistoryCount();

                    item.setContactId(cursor.getString(0));

                    // Index 1 holds the full date and is skipped, so name, email and count sit at
                    // indices 2, 3 and 4.
                    item.setContactName(cursor.getString(2));
                    item.setEmail(cursor.getString(3));
                    item.setTotalCount(Long.parseLong(cursor.getString(4)));

                    counts.add(item);
                } while (cursor.moveToNext());
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return counts;

    }
}
