/*
 * Holds the details of one ticket record as a mutable bean with 36 fields: a Long id, a Date
 * creation time and 34 Strings. Values such as amount, times and dates stay as unparsed text, so
 * any formatting or validation happens in calling code. Getters and setters store and return
 * values exactly as given, with no checks. A new object is built either empty, with only an id, or
 * with every field at once through the positional all-fields constructor.
 */
package com.mimerel.blockchain.mobile.android.uefa.dao;

import java.util.Date;

public class History {

    /**
     * Nullable; a null id means no identifier has been assigned yet.
     */
    private Long id;
    private String contactId;
    private String contactName;
    private String email;
    private String ticketId;
    /**
     * Kept as plain text alongside ticketDateFull; the class does no parsing or conversion between
     * the two.
     */
    private String ticketDate;
    private String ticketDateFull;
    private String ticketInfo;
    private String category;
    /**
     * A String, not a number, so arithmetic or comparison requires parsing by the caller; the
     * matching currency is held separately in currency.
     */
    private String amount;
    private String entrance;
    /**
     * The spelling of the field and of its getter and setter must stay as is, because callers
     * refer to these names.
     */
    private String externalEntrace;
    private String gate;
    private String block;
    private String row;
    private String seat;
    private String matchId;
    private String fileNumber;
    private String ticketNumber;
    private String type;
    private String subTargetGroup;
    private String tariff;
    private String teamACode;
    private String teamBCode;
    private String matchName;
    private String currency;
    /**
     * Like openingTime, this is free text with no time type or format enforced here.
     */
    private String kickoffTime;
    private String openingTime;
    private String venueCode;
    private String venueInfoUrl;
    /**
     * The only field with a date type. The Date object is held by reference, so later changes to
     * it by whoever passed it in show up here too.
     */
    private Date dateCreated;
    private String userId;
    private String imageUrl;
    private String bannerUrl;
    private String venueUrl;
    private String ticketDetails;

    /**
     * Leaves every field null.
     */
    public History() {
    }

    /**
     * Sets only the id; all other fields start out null.
     */
    public History(Long id) {
        this.id = id;
    }

    /**
     * All 36 arguments are positional and in field order. Since 34 of them are Strings, swapping
     * two String arguments still compiles and silently puts values into the wrong fields.
     */
    public History(Long id, String contactId, String contactName, String email, String ticketId, String ticketDate, String ticketDateFull, String ticketInfo, String category, String amount, String entrance, String externalEntrace, String gate, String block, String row, String seat, String matchId, String fileNumber, String ticketNumber, String type, String subTargetGroup, String tariff, String teamACode, String teamBCode, String matchName, String currency, String kickoffTime, String openingTime, String venueCode, String venueInfoUrl, Date dateCreated, String userId, String imageUrl, String bannerUrl, String venueUrl, String ticketDetails) {
        this.id = id;
        this.contactId = contactId;
        this.contactName = contactName;
        this.email = email;
        this.ticketId = ticketId;
        this.ticketDate = ticketDate;
        this.ticketDateFull = ticketDateFull;
        this.ticketInfo = ticketInfo;
        this.category = category;
        this.amount = amount;
        this.entrance = entrance;
        this.externalEntrace = externalEntrace;
        this.gate = gate;
        this.block = block;
        this.row = row;
        this.seat = seat;
        this.matchId = matchId;
        this.fileNumber = fileNumber;
        this.ticketNumber = ticketNumber;
        this.type = type;
        this.subTargetGroup = subTargetGroup;
        this.tariff = tariff;
        this.teamACode = teamACode;
        this.teamBCode = teamBCode;
        this.matchName = matchName;
        this.currency = currency;
        this.kickoffTime = kickoffTime;
        this.openingTime = openingTime;
        this.venueCode = venueCode;
        this.venueInfoUrl = venueInfoUrl;
        this.dateCreated = dateCreated;
        this.userId = userId;
        this.imageUrl = imageUrl;
        this.bannerUrl = bannerUrl;
        this.venueUrl = venueUrl;
        this.ticketDetails = ticketDetails;
    }

    /**
     * Returns null until an id is given through a constructor or setId.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public String getTicketId() {
        return ticketId;
    }

    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }

    public String getTicketDate() {
        return ticketDate;
    }

    public void setTicketDate(String ticketDate) {
        this.ticketDate = ticketDate;
    }

    public String getTicketDateFull() {
        return ticketDateFull;
    }

    public void setTicketDateFull(String ticketDateFull) {
        this.ticketDateFull = ticketDateFull;
    }

    public String getTicketInfo() {
        return ticketInfo;
    }

    public void setTicketInfo(String ticketInfo) {
        this.ticketInfo = ticketInfo;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getEntrance() {
        return entrance;
    }

    public void setEntrance(String entrance) {
        this.entrance = entrance;
    }

    public String getExternalEntrace() {
        return externalEntrace;
    }

    public void setExternalEntrace(String externalEntrace) {
        this.externalEntrace = externalEntrace;
    }

    public String getGate() {
        return gate;
    }

    public void setGate(String gate) {
        this.gate = gate;
    }

    public String getBlock() {
        return block;
    }

    public void setBlock(String block) {
        this.block = block;
    }

    public String getRow() {
        return row;
    }

    public void setRow(String row) {
        this.row = row;
    }

    public String getSeat() {
        return seat;
    }

    public void setSeat(String seat) {
        this.seat = seat;
    }

    public String getMatchId() {
        return matchId;
    }

    public void setMatchId(String matchId) {
        this.matchId = matchId;
    }

    public String getFileNumber() {
        return fileNumber;
    }

    public void setFileNumber(String fileNumber) {
        this.fileNumber = fileNumber;
    }

    public String getTicketNumber() {
        return ticketNumber;
    }

    public void setTicketNumber(String ticketNumber) {
        this.ticketNumber = ticketNumber;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSubTargetGroup() {
        return subTargetGroup;
    }

    public void setSubTargetGroup(String subTargetGroup) {
        this.subTargetGroup = subTargetGroup;
    }

    public String getTariff() {
        return tariff;
    }

    public void setTariff(String tariff) {
        this.tariff = tariff;
    }

    public String getTeamACode() {
        return teamACode;
    }

    public void setTeamACode(String teamACode) {
        this.teamACode = teamACode;
    }

    public String getTeamBCode() {
        return teamBCode;
    }

    public void setTeamBCode(String teamBCode) {
        this.teamBCode = teamBCode;
    }

    public String getMatchName() {
        return matchName;
    }

    public void setMatchName(String matchName) {
        this.matchName = matchName;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getKickoffTime() {
        return kickoffTime;
    }

    public void setKickoffTime(String kickoffTime) {
        this.kickoffTime = kickoffTime;
    }

    public String getOpeningTime() {
        return openingTime;
    }

    public void setOpeningTime(String openingTime) {
        this.openingTime = openingTime;
    }

    public String getVenueCode() {
        return venueCode;
    }

    public void setVenueCode(String venueCode) {
        this.venueCode = venueCode;
    }

    public String getVenueInfoUrl() {
        return venueInfoUrl;
    }

    public void setVenueInfoUrl(String venueInfoUrl) {
        this.venueInfoUrl = venueInfoUrl;
    }

    /**
     * Returns the stored Date reference itself, so modifying the result modifies this object's
     * value.
     */
    public Date getDateCreated() {
        return dateCreated;
    }

    /**
     * Stores the given reference without copying it, and null is accepted.
     */
    public void setDateCreated(Date dateCreated) {
        this.dateCreated = dateCreated;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public String getVenueUrl() {
        return venueUrl;
    }

    public void setVenueUrl(String venueUrl) {
        this.venueUrl = venueUrl;
    }

    public String getTicketDetails() {
        return ticketDetails;
    }

    /**
     * Like every setter here, this accepts null and overwrites the previous value unconditionally.
     */
    public void setTicketDetails(String ticketDetails) {
        this.ticketDetails = ticketDetails;
    }

}
