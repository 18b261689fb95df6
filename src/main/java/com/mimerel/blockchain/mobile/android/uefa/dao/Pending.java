/*
 * Plain data object for one outgoing ticket: the ticket and seat fields, the match and venue
 * fields and the recipient fields are set together through the 35-argument constructor or one by
 * one through setters, and read back through the matching getters. No method checks, converts or
 * links values, so every field apart from the Long id is kept exactly as the String it was given,
 * numbers and times included.
 */
package com.mimerel.blockchain.mobile.android.uefa.dao;

/**
 * Entity for one ticket transfer still waiting for its recipient (table "PENDING"); email,
 * contactId and contactName are the recipient, transferDate is "yyyy.MM.dd HH:mm:ss" and
 * ticketDetails the JSON text of the ticket's detail list.
 */
public class Pending {

    /**
     * Boxed Long, so null can mean that no row id has been assigned yet.
     */
    private Long id;
    private String ticketId;
    private String matchId;
    /**
     * Only kept as text; with its fixed-width, year-first format, plain string comparison of two
     * values follows time order as long as every value keeps that format.
     */
    private String transferDate;
    private String category;
    /**
     * A String rather than a number, so any arithmetic needs parsing by the caller; the currency
     * is held separately in currency.
     */
    private String amount;
    private String area;
    /**
     * Text as well, so leading zeros or letters in a barcode are kept unchanged.
     */
    private String barcode;
    private String entrance;
    /**
     * Spelled externalEntrace in the field, getter, setter and constructor parameter alike; code
     * that refers to it has to use that spelling.
     */
    private String externalEntrace;
    private String gate;
    private String block;
    /**
     * Row and seat are text, so a row given as letters is stored exactly as given.
     */
    private String row;
    private String seat;
    private String eventId;
    private String fileNumber;
    private String ticketNumber;
    private String type;
    private String subTargetGroup;
    private String tariff;
    private String teamACode;
    private String teamBCode;
    private String matchName;
    /**
     * kickoffTime and openingTime are unparsed Strings; their format is not set by this class.
     */
    private String kickoffTime;
    private String openingTime;
    private String venueCode;
    /**
     * The URL fields venueInfoUrl, mainImageUrl, bannerUrl and venueUrl are plain Strings; nothing
     * checks that they are well-formed.
     */
    private String venueInfoUrl;
    private String currency;
    private String mainImageUrl;
    private String bannerUrl;
    private String venueUrl;
    /**
     * Holds the JSON as raw text; turning it back into a list is left to the code that reads it.
     */
    private String ticketDetails;
    /**
     * The recipient fields are not checked here, so any of them may be null or empty.
     */
    private String email;
    private String contactId;
    private String contactName;

    /**
     * Starts with every field null, to be filled in through the setters.
     */
    public Pending() {
    }

    /**
     * Every parameter after id is a String, so the compiler cannot catch two arguments passed in
     * swapped order; callers must follow exactly this field order, e.g. transferDate fourth and
     * category fifth.
     */
    public Pending(Long id, String ticketId, String matchId, String transferDate, String category, String amount, String area, String barcode, String entrance, String externalEntrace, String gate, String block, String row, String seat, String eventId, String fileNumber, String ticketNumber, String type, String subTargetGroup, String tariff, String teamACode, String teamBCode, String matchName, String kickoffTime, String openingTime, String venueCode, String venueInfoUrl, String currency, String mainImageUrl, String bannerUrl, String venueUrl, String ticketDetails, String email, String contactId, String contactName) {
        this.id = id;
        this.ticketId = ticketId;
        this.matchId = matchId;
        this.transferDate = transferDate;
        this.category = category;
        this.amount = amount;
        this.area = area;
        this.barcode = barcode;
        this.entrance = entrance;
        this.externalEntrace = externalEntrace;
        this.gate = gate;
        this.block = block;
        this.row = row;
        this.seat = seat;
        this.eventId = eventId;
        this.fileNumber = fileNumber;
        this.ticketNumber = ticketNumber;
        this.type = type;
        this.subTargetGroup = subTargetGroup;
        this.tariff = tariff;
        this.teamACode = teamACode;
        this.teamBCode = teamBCode;
        this.matchName = matchName;
        this.kickoffTime = kickoffTime;
        this.openingTime = openingTime;
        this.venueCode = venueCode;
        this.venueInfoUrl = venueInfoUrl;
        this.currency = currency;
        this.mainImageUrl = mainImageUrl;
        this.bannerUrl = bannerUrl;
        this.venueUrl = venueUrl;
        this.ticketDetails = ticketDetails;
        this.email = email;
        this.contactId = contactId;
        this.contactName = contactName;
    }

    /**
     * Returns null whenever no id was set, as after the no-argument constructor.
     */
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

    public String getMatchId() {
        return matchId;
    }

    public void setMatchId(String matchId) {
        this.matchId = matchId;
    }

    public String getTransferDate() {
        return transferDate;
    }

    /**
     * The format is not enforced; any String is stored as given.
     */
    public void setTransferDate(String transferDate) {
        this.transferDate = transferDate;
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

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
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

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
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

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getMainImageUrl() {
        return mainImageUrl;
    }

    public void setMainImageUrl(String mainImageUrl) {
        this.mainImageUrl = mainImageUrl;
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

    /**
     * Returns the stored JSON text unparsed, or null if none was set.
     */
    public String getTicketDetails() {
        return ticketDetails;
    }

    /**
     * Accepts any String without checking that it is valid JSON.
     */
    public void setTicketDetails(String ticketDetails) {
        this.ticketDetails = ticketDetails;
    }

    public String getEmail() {
        return email;
    }

    /**
     * No address check happens here; the value is stored as given.
     */
    public void setEmail(String email) {
        this.email = email;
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

}
