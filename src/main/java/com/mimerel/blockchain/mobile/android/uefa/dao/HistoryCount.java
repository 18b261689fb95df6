/*
 * Plain mutable holder for one aggregated history row: it starts empty from the no-argument
 * constructor, each column present in a result is copied in through its setter, and fields that
 * belong to the other grouping simply stay null.
 */
package com.mimerel.blockchain.mobile.android.uefa.dao;

/**
 * One row of a grouped COUNT(*) over the HISTORY table, filled by HistoryCountDao: either per
 * contact (contactId, contactName, email) or per date (transferDate, eventId, venueCode).
 */
public class HistoryCount {

    private String contactId;
    private String contactName;
    private String email;
    private String transferDate;
    private String eventId;
    private String venueCode;
    /**
     * Primitive, so a row whose count was never set reads as 0 rather than null; long leaves room
     * for counts beyond the int range.
     */
    private long totalCount;

    /**
     * All Strings start null and the count 0; nothing here checks which of the two groupings was
     * filled in.
     */
    public HistoryCount() {
    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTransferDate() {
        return transferDate;
    }

    public void setTransferDate(String transferDate) {
        this.transferDate = transferDate;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getVenueCode() {
        return venueCode;
    }

    public void setVenueCode(String venueCode) {
        this.venueCode = venueCode;
    }

    public long getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(long totalCount) {
        this.totalCount = totalCount;
    }

}
