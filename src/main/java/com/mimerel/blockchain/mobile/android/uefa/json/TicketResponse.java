/*
 * Holds one ticket as read from JSON: seat and venue strings, match and team details, price,
 * times, flags, and nested TicketHolder, TicketDetail and ActivationData objects. It has no
 * parsing code of its own; Gson fills it when an enclosing type such as TicketListResponse is
 * read, matching each JSON key named in @SerializedName. Every value is exposed through a plain
 * getter and setter pair with no checks, so any object field may be null and any flag false when
 * its key is absent.
 */
package com.mimerel.blockchain.mobile.android.uefa.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.LinkedList;

@SuppressWarnings("unused")
public class TicketResponse {

    /**
     * Two named states; the ticketStatus field further down is declared as a String, so its JSON
     * value is stored as sent and is not matched against these constants.
     */
    public enum TicketStatus {
        INJECTED, RECEIVED
    }

    /**
     * Gson maps barcodePosition by constant name, so the JSON must send CENTER, LEFT or RIGHT
     * exactly; any other text is read as null rather than failing the parse.
     */
    public enum BarcodePosition {
        CENTER, LEFT, RIGHT
    }

    @Expose
    @SerializedName("ticketNumber")
    private String ticketNumber;
    @Expose
    @SerializedName("matchId")
    private String matchId;
    @Expose
    @SerializedName("type")
    private String type;
    @Expose
    @SerializedName("gate")
    private String gate;
    @Expose
    @SerializedName("seat")
    private String seat;
    @Expose
    @SerializedName("row")
    private String row;
    @Expose
    @SerializedName("block")
    private String block;
    /**
     * The barcode is kept as the raw string sent; barcodePosition below is a separate key, so one
     * may be present without the other.
     */
    @Expose
    @SerializedName("barcode")
    private String barcode;
    /**
     * URL fields here are plain strings with no parsing or checks, so a malformed or relative URL
     * reaches callers unchanged.
     */
    @Expose
    @SerializedName("imageUrl")
    private String imageUrl;
    @Expose
    @SerializedName("category")
    private String category;
    @Expose
    @SerializedName("area")
    private String area;
    /**
     * Bound to the JSON key externalEntrace exactly as spelled; the getter and setter use the same
     * spelling, so callers must too.
     */
    @Expose
    @SerializedName("externalEntrace")
    private String externalEntrace;
    @Expose
    @SerializedName("entrance")
    private String entrance;
    @Expose
    @SerializedName("venueCode")
    private String venueCode;
    /**
     * Primitive flags such as this one cannot be null: a missing key leaves false, and serializing
     * always writes the flag.
     */
    @Expose
    @SerializedName("activationOnline")
    private boolean activationOnline;
    @Expose
    @SerializedName("tariff")
    private String tariff;
    @Expose
    @SerializedName("venueUrl")
    private String venueUrl;
    @Expose
    @SerializedName("mainImageUrl")
    private String mainImageUrl;
    @Expose
    @SerializedName("bannerUrl")
    private String bannerUrl;
    /**
     * The amount is kept as text; Gson's string adapter also accepts a JSON number here and keeps
     * its literal, so 45.5 is stored as "45.5".
     */
    @Expose
    @SerializedName("amount")
    private String amount;
    @Expose
    @SerializedName("currency")
    private String currency;
    @Expose
    @SerializedName("teamACode")
    private String teamACode;
    @Expose
    @SerializedName("teamBCode")
    private String teamBCode;
    @Expose
    @SerializedName("matchName")
    private String matchName;
    @Expose
    @SerializedName("venueInfoUrl")
    private String venueInfoUrl;
    /**
     * Opening and kickoff times are stored as raw strings with no date parsing, so their format is
     * exactly what the JSON carried.
     */
    @Expose
    @SerializedName("openingTime")
    private String openingTime;
    @Expose
    @SerializedName("kickoffTime")
    private String kickoffTime;
    @Expose
    @SerializedName("transferable")
    private boolean transferable;
    @Expose
    @SerializedName("keepOne")
    private boolean keepOne;
    /**
     * Nested objects are filled by Gson recursively under the same rules; a missing key leaves
     * null, so callers of getHolder must check before use.
     */
    @Expose
    @SerializedName("holder")
    private TicketHolder holder;
    /**
     * Declared as LinkedList, so Gson builds a LinkedList for the array; the null initializer
     * stays when the key is absent, and a JSON null also yields null.
     */
    @Expose
    @SerializedName("ticketDetails")
    private LinkedList<TicketDetail> ticketDetails = null;
    @Expose
    @SerializedName("eventId")
    private String eventId;
    @Expose
    @SerializedName("activationData")
    private ActivationData activationData;
    /**
     * ticketId and ticketNumber are separate keys, each read on its own; nothing here ties one to
     * the other.
     */
    @Expose
    @SerializedName("ticketId")
    private String ticketId;
    @Expose
    @SerializedName("transferDate")
    private String transferDate;
    @Expose
    @SerializedName("ticketState")
    private String ticketState;
    @Expose
    @SerializedName("ticketStatus")
    private String ticketStatus;
    @Expose
    @SerializedName("ticketInfo")
    private String ticketInfo;
    @Expose
    @SerializedName("fileNumber")
    private String fileNumber;
    @Expose
    @SerializedName("barcodePosition")
    private BarcodePosition barcodePosition;
    @Expose
    @SerializedName("subTargetGroup")
    private String subTargetGroup;

    public String getTicketNumber() {
        return ticketNumber;
    }

    public String getMatchId() {
        return matchId;
    }

    public String getType() {
        return type;
    }

    public String getGate() {
        return gate;
    }

    public String getSeat() {
        return seat;
    }

    public String getRow() {
        return row;
    }

    public String getBlock() {
        return block;
    }

    public String getBarcode() {
        return barcode;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getCategory() {
        return category;
    }

    public String getArea() {
        return area;
    }

    public String getExternalEntrace() {
        return externalEntrace;
    }

    public String getEntrance() {
        return entrance;
    }

    public String getVenueCode() {
        return venueCode;
    }

    /**
     * Returns false both when the JSON said false and when the key was missing; the two cases
     * cannot be told apart here.
     */
    public boolean isActivationOnline() {
        return activationOnline;
    }

    public String getTariff() {
        return tariff;
    }

    public String getVenueUrl() {
        return venueUrl;
    }

    public String getMainImageUrl() {
        return mainImageUrl;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public String getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }

    public String getTeamACode() {
        return teamACode;
    }

    public String getTeamBCode() {
        return teamBCode;
    }

    public String getMatchName() {
        return matchName;
    }

    public String getVenueInfoUrl() {
        return venueInfoUrl;
    }

    public String getOpeningTime() {
        return openingTime;
    }

    public String getKickoffTime() {
        return kickoffTime;
    }

    public boolean isTransferable() {
        return transferable;
    }

    public boolean isKeepOne() {
        return keepOne;
    }

    public TicketHolder getHolder() {
        return holder;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing entries changes this
     * ticket's details.
     */
    public LinkedList<TicketDetail> getTicketDetails() {
        return ticketDetails;
    }

    public String getEventId() {
        return eventId;
    }

    /**
     * Null when the JSON carried no activationData key, as with every nested-object getter here.
     */
    public ActivationData getActivationData() {
        return activationData;
    }

    public String getTicketId() {
        return ticketId;
    }

    public String getTransferDate() {
        return transferDate;
    }

    public String getTicketState() {
        return ticketState;
    }

    public String getTicketStatus() {
        return ticketStatus;
    }

    public String getTicketInfo() {
        return ticketInfo;
    }

    public String getFileNumber() {
        return fileNumber;
    }

    public BarcodePosition getBarcodePosition() {
        return barcodePosition;
    }

    public String getSubTargetGroup() {
        return subTargetGroup;
    }

    public void setTicketNumber(String ticketNumber) {
        this.ticketNumber = ticketNumber;
    }

    public void setMatchId(String matchId) {
        this.matchId = matchId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setGate(String gate) {
        this.gate = gate;
    }

    public void setSeat(String seat) {
        this.seat = seat;
    }

    public void setRow(String row) {
        this.row = row;
    }

    public void setBlock(String block) {
        this.block = block;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setExternalEntrace(String externalEntrace) {
        this.externalEntrace = externalEntrace;
    }

    public void setEntrance(String entrance) {
        this.entrance = entrance;
    }

    public void setVenueCode(String venueCode) {
        this.venueCode = venueCode;
    }

    public void setActivationOnline(boolean activationOnline) {
        this.activationOnline = activationOnline;
    }

    public void setTariff(String tariff) {
        this.tariff = tariff;
    }

    public void setVenueUrl(String venueUrl) {
        this.venueUrl = venueUrl;
    }

    public void setMainImageUrl(String mainImageUrl) {
        this.mainImageUrl = mainImageUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setTeamACode(String teamACode) {
        this.teamACode = teamACode;
    }

    public void setTeamBCode(String teamBCode) {
        this.teamBCode = teamBCode;
    }

    public void setMatchName(String matchName) {
        this.matchName = matchName;
    }

    public void setVenueInfoUrl(String venueInfoUrl) {
        this.venueInfoUrl = venueInfoUrl;
    }

    public void setOpeningTime(String openingTime) {
        this.openingTime = openingTime;
    }

    public void setKickoffTime(String kickoffTime) {
        this.kickoffTime = kickoffTime;
    }

    public void setTransferable(boolean transferable) {
        this.transferable = transferable;
    }

    public void setKeepOne(boolean keepOne) {
        this.keepOne = keepOne;
    }

    public void setHolder(TicketHolder holder) {
        this.holder = holder;
    }

    /**
     * Stores the caller's list reference, so later changes the caller makes to that list show up
     * in this ticket too.
     */
    public void setTicketDetails(LinkedList<TicketDetail> ticketDetails) {
        this.ticketDetails = ticketDetails;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setActivationData(ActivationData activationData) {
        this.activationData = activationData;
    }

    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }

    public void setTransferDate(String transferDate) {
        this.transferDate = transferDate;
    }

    public void setTicketState(String ticketState) {
        this.ticketState = ticketState;
    }

    public void setTicketStatus(String ticketStatus) {
        this.ticketStatus = ticketStatus;
    }

    public void setTicketInfo(String ticketInfo) {
        this.ticketInfo = ticketInfo;
    }

    public void setFileNumber(String fileNumber) {
        this.fileNumber = fileNumber;
    }

    public void setBarcodePosition(BarcodePosition barcodePosition) {
        this.barcodePosition = barcodePosition;
    }

    /**
     * Like every setter here, takes the value as given with no validation, including null.
     */
    public void setSubTargetGroup(String subTargetGroup) {
        this.subTargetGroup = subTargetGroup;
    }

}
