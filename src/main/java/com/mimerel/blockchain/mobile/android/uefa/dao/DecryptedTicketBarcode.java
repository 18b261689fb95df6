/*
 * Plain data holder for one ticket record, the entity that DaoSession pairs with
 * DecryptedTicketBarcodeDao. It has no logic: its three constructors set no fields, only the id,
 * or every field, and each field has a plain getter and setter.
 */
package com.mimerel.blockchain.mobile.android.uefa.dao;

public class DecryptedTicketBarcode {

    /**
     * Long rather than long, so an object can exist with no id at all, as the no-argument
     * constructor leaves it.
     */
    private Long id;
    private String ticketId;
    private String matchCode;
    private String matchName;
    private String channel;
    private String gateNumber;
    private String matchId;
    /**
     * The constructor and setter keep the caller's Date reference, so later changes to that Date
     * object show through here.
     */
    private java.util.Date dateOpen;
    private String decryptedBarcode;
    /**
     * The four flags are Boolean objects, so each has three states: true, false, or null when
     * never set. Assigning a null flag to a primitive boolean throws NullPointerException.
     */
    private Boolean isActivatedSuccess;
    private Boolean isAlreadyActive;
    private Boolean isActivatedFail;
    private Boolean isActivatedFirsTimeByGateBeacon;
    private String userId;

    public DecryptedTicketBarcode() {
    }

    public DecryptedTicketBarcode(Long id) {
        this.id = id;
    }

    /**
     * Arguments follow field order, with userId last. Most parameters are Strings, so a call that
     * swaps two of them compiles and stores each value in the wrong field.
     */
    public DecryptedTicketBarcode(Long id, String ticketId, String matchCode, String matchName, String channel, String gateNumber, String matchId, java.util.Date dateOpen, String decryptedBarcode, Boolean isActivatedSuccess, Boolean isAlreadyActive, Boolean isActivatedFail, Boolean isActivatedFirsTimeByGateBeacon,String userId) {
        this.id = id;
        this.ticketId = ticketId;
        this.matchCode = matchCode;
        this.matchName = matchName;
        this.channel = channel;
        this.gateNumber = gateNumber;
        this.matchId = matchId;
        this.dateOpen = dateOpen;
        this.decryptedBarcode = decryptedBarcode;
        this.isActivatedSuccess = isActivatedSuccess;
        this.isAlreadyActive = isAlreadyActive;
        this.isActivatedFail = isActivatedFail;
        this.isActivatedFirsTimeByGateBeacon = isActivatedFirsTimeByGateBeacon;
        this.userId=userId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTicketId() {
        return ticketId;
    }

    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }

    public String getMatchCode() {
        return matchCode;
    }

    public void setMatchCode(String matchCode) {
        this.matchCode = matchCode;
    }

    public String getMatchName() {
        return matchName;
    }

    public void setMatchName(String matchName) {
        this.matchName = matchName;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getGateNumber() {
        return gateNumber;
    }

    public void setGateNumber(String gateNumber) {
        this.gateNumber = gateNumber;
    }

    public String getMatchId() {
        return matchId;
    }

    public void setMatchId(String matchId) {
        this.matchId = matchId;
    }

    public java.util.Date getDateOpen() {
        return dateOpen;
    }

    public void setDateOpen(java.util.Date dateOpen) {
        this.dateOpen = dateOpen;
    }

    public String getDecryptedBarcode() {
        return decryptedBarcode;
    }

    public void setDecryptedBarcode(String decryptedBarcode) {
        this.decryptedBarcode = decryptedBarcode;
    }

    /**
     * Returns the wrapper as stored, which is null until set; testing with Boolean.TRUE.equals
     * avoids unboxing a null.
     */
    public Boolean getIsActivatedSuccess() {
        return isActivatedSuccess;
    }

    public void setIsActivatedSuccess(Boolean isActivatedSuccess) {
        this.isActivatedSuccess = isActivatedSuccess;
    }

    public Boolean getIsAlreadyActive() {
        return isAlreadyActive;
    }

    public void setIsAlreadyActive(Boolean isAlreadyActive) {
        this.isAlreadyActive = isAlreadyActive;
    }

    public Boolean getIsActivatedFail() {
        return isActivatedFail;
    }

    public void setIsActivatedFail(Boolean isActivatedFail) {
        this.isActivatedFail = isActivatedFail;
    }

    public Boolean getIsActivatedFirsTimeByGateBeacon() {
        return isActivatedFirsTimeByGateBeacon;
    }

    public void setIsActivatedFirsTimeByGateBeacon(Boolean isActivatedFirsTimeByGateBeacon) {
        this.isActivatedFirsTimeByGateBeacon = isActivatedFirsTimeByGateBeacon;
    }

    /**
     * Only the full constructor or this setter sets userId; the other two constructors leave it
     * null.
     */
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
