/*
 * Describes one ticket in a pending transfer: match and team codes, venue links, seat location,
 * price, timing and a list of label and value detail entries. Every scalar is kept as the raw
 * string the JSON gives, so no field is parsed, validated or converted here, and any numeric, date
 * or URL handling is left to the reader. The class has no fromJson or toJson of its own. It is
 * filled by whichever Gson reads the enclosing object, and each field is pinned to a fixed key
 * through @SerializedName.
 */
package com.mimerel.blockchain.mobile.android.uefa.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.LinkedList;

public class PendingTicketResponse {

    /**
     * The amount is text, not a number, so it keeps whatever digits and decimal separator were
     * sent. A caller that does arithmetic must parse it first and read it together with currency.
     */
    @Expose
    @SerializedName("amount")
    private String amount;

    @Expose
    @SerializedName("area")
    private String area;

    @Expose
    @SerializedName("bannerUrl")
    private String bannerUrl;

    @Expose
    @SerializedName("barcode")
    private String barcode;

    @Expose
    @SerializedName("block")
    private String block;

    @Expose
    @SerializedName("category")
    private String category;

    /**
     * Nothing here checks that currency is present when amount is.
     */
    @Expose
    @SerializedName("currency")
    private String currency;

    @Expose
    @SerializedName("entrance")
    private String entrance;

    /**
     * eventId, matchId, ticketId and ticketNumber are separate keys, and none is derived from
     * another in this class.
     */
    @Expose
    @SerializedName("eventId")
    private String eventId;

    /**
     * The key is spelled "externalEntrace" in the JSON and the annotation pins that spelling, so
     * renaming the Java field does not change what is read or written.
     */
    @Expose
    @SerializedName("externalEntrace")
    private String externalEntrace;

    @Expose
    @SerializedName("fileNumber")
    private String fileNumber;

    @Expose
    @SerializedName("gate")
    private String gate;

    /**
     * kickoffTime, openingTime and transferDate are unparsed strings. Comparing or sorting them as
     * text orders them correctly only if every value shares one fixed-width,
     * most-significant-first format.
     */
    @Expose
    @SerializedName("kickoffTime")
    private String kickoffTime;

    /**
     * The image and link fields are plain strings with no URL checking, so an empty or malformed
     * value passes through unchanged.
     */
    @Expose
    @SerializedName("mainImageUrl")
    private String mainImageUrl;

    /**
     * Declared as LinkedList, so Gson builds a LinkedList for this key. The field stays null
     * rather than empty when the key is missing.
     */
    @Expose
    @SerializedName("matchDetailEntries")
    private LinkedList<MatchDetailEntry> matchDetailEntries = null;

    @Expose
    @SerializedName("matchId")
    private String matchId;

    @Expose
    @SerializedName("matchName")
    private String matchName;

    @Expose
    @SerializedName("openingTime")
    private String openingTime;

    /**
     * row, seat, block, area, gate and entrance are kept as text, so values such as leading zeros
     * survive exactly as sent.
     */
    @Expose
    @SerializedName("row")
    private String row;

    @Expose
    @SerializedName("seat")
    private String seat;

    @Expose
    @SerializedName("subTargetGroup")
    private String subTargetGroup;

    @Expose
    @SerializedName("tariff")
    private String tariff;

    /**
     * teamACode and teamBCode are filled straight from their own keys; nothing here orders or
     * checks them.
     */
    @Expose
    @SerializedName("teamACode")
    private String teamACode;

    @Expose
    @SerializedName("teamBCode")
    private String teamBCode;

    @Expose
    @SerializedName("ticketId")
    private String ticketId;

    @Expose
    @SerializedName("ticketNumber")
    private String ticketNumber;

    @Expose
    @SerializedName("transferDate")
    private String transferDate;

    /**
     * type is a free string, not an enum, so an unexpected value is kept rather than rejected.
     */
    @Expose
    @SerializedName("type")
    private String type;

    @Expose
    @SerializedName("venueCode")
    private String venueCode;

    @Expose
    @SerializedName("venueInfoUrl")
    private String venueInfoUrl;

    @Expose
    @SerializedName("venueUrl")
    private String venueUrl;

    public String getAmount() {
        return amount;
    }

    public String getArea() {
        return area;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public String getBarcode() {
        return barcode;
    }

    public String getBlock() {
        return block;
    }

    public String getCategory() {
        return category;
    }

    public String getCurrency() {
        return currency;
    }

    public String getEntrance() {
        return entrance;
    }

    public String getEventId() {
        return eventId;
    }

    public String getExternalEntrace() {
        return externalEntrace;
    }

    public String getFileNumber() {
        return fileNumber;
    }

    public String getGate() {
        return gate;
    }

    public String getKickoffTime() {
        return kickoffTime;
    }

    public String getMainImageUrl() {
        return mainImageUrl;
    }

    /**
     * Returns the stored list itself, so changes made by the caller are seen by every other holder
     * of this object.
     */
    public LinkedList<MatchDetailEntry> getMatchDetailEntries() {
        return matchDetailEntries;
    }

    public String getMatchId() {
        return matchId;
    }

    public String getMatchName() {
        return matchName;
    }

    public String getOpeningTime() {
        return openingTime;
    }

    public String getRow() {
        return row;
    }

    public String getSeat() {
        return seat;
    }

    public String getSubTargetGroup() {
        return subTargetGroup;
    }

    public String getTariff() {
        return tariff;
    }

    public String getTeamACode() {
        return teamACode;
    }

    public String getTeamBCode() {
        return teamBCode;
    }

    public String getTicketId() {
        return ticketId;
    }

    public String getTicketNumber() {
        return ticketNumber;
    }

    public String getTransferDate() {
        return transferDate;
    }

    public String getType() {
        return type;
    }

    public String getVenueCode() {
        return venueCode;
    }

    public String getVenueInfoUrl() {
        return venueInfoUrl;
    }

    public String getVenueUrl() {
        return venueUrl;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public void setBlock(String block) {
        this.block = block;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setEntrance(String entrance) {
        this.entrance = entrance;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setExternalEntrace(String externalEntrace) {
        this.externalEntrace = externalEntrace;
    }

    public void setFileNumber(String fileNumber) {
        this.fileNumber = fileNumber;
    }

    public void setGate(String gate) {
        this.gate = gate;
    }

    public void setKickoffTime(String kickoffTime) {
        this.kickoffTime = kickoffTime;
    }

    public void setMainImageUrl(String mainImageUrl) {
        this.mainImageUrl = mainImageUrl;
    }

    /**
     * Stores the given list by reference, so later changes to that list show through
     * getMatchDetailEntries.
     */
    public void setMatchDetailEntries(LinkedList<MatchDetailEntry> matchDetailEntries) {
        this.matchDetailEntries = matchDetailEntries;
    }

    public void setMatchId(String matchId) {
        this.matchId = matchId;
    }

    public void setMatchName(String matchName) {
        this.matchName = matchName;
    }

    public void setOpeningTime(String openingTime) {
        this.openingTime = openingTime;
    }

    public void setRow(String row) {
        this.row = row;
    }

    public void setSeat(String seat) {
        this.seat = seat;
    }

    public void setSubTargetGroup(String subTargetGroup) {
        this.subTargetGroup = subTargetGroup;
    }

    public void setTariff(String tariff) {
        this.tariff = tariff;
    }

    public void setTeamACode(String teamACode) {
        this.teamACode = teamACode;
    }

    public void setTeamBCode(String teamBCode) {
        this.teamBCode = teamBCode;
    }

    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }

    public void setTicketNumber(String ticketNumber) {
        this.ticketNumber = ticketNumber;
    }

    public void setTransferDate(String transferDate) {
        this.transferDate = transferDate;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVenueCode(String venueCode) {
        this.venueCode = venueCode;
    }

    public void setVenueInfoUrl(String venueInfoUrl) {
        this.venueInfoUrl = venueInfoUrl;
    }

    public void setVenueUrl(String venueUrl) {
        this.venueUrl = venueUrl;
    }
}
