package com.mimerel.blockchain.mobile.android.uefa.json;

import b.b.c.y.a_2;
import b.b.c.y.c_2;

import java.util.LinkedList;

/**
 * All members are plain accessors, so several may have no caller; the suppression keeps them
 * without warnings.
 */
@SuppressWarnings("unused")
public class TicketResponse {

    /**
     * Declared here but not used by any field; ticketStatus below is a plain string.
     */
    public enum TicketStatus {
        INJECTED, RECEIVED
    }

    /**
     * The only enum-typed field; barcodePosition stays null until set.
     */
    public enum BarcodePosition {
        CENTER, LEFT, RIGHT
    }

    @a_2
    @c_2("ticketNumber")
    private String ticketNumber;
    @a_2
    @c_2("matchId")
    private String matchId;
    @a_2
    @c_2("type")
    private String type;
    @a_2
    @c_2("gate")
    private String gate;
    @a_2
    @c_2("seat")
    private String seat;
    @a_2
    @c_2("row")
    private String row;
    @a_2
    @c_2("block")
    private String block;
    @a_2
    @c_2("barcode")
    private String barcode;
    @a_2
    @c_2("imageUrl")
    private String imageUrl;
    @a_2
    @c_2("category")
    private String category;
    @a_2
    @c_2("area")
    private String area;
    /**
     * The key is spelled "externalEntrace", and the field and accessors share that spelling, so
     * renaming one side breaks the link to the JSON key.
     */
    @a_2
    @c_2("externalEntrace")
    private String externalEntrace;
    @a_2
    @c_2("entrance")
    private String entrance;
    @a_2
    @c_2("venueCode")
    private String venueCode;
    /**
     * A primitive, so it holds false until set and can never be null.
     */
    @a_2
    @c_2("activationOnline")
    private boolean activationOnline;
    @a_2
    @c_2("tariff")
    private String tariff;
    @a_2
    @c_2("venueUrl")
    private String venueUrl;
    @a_2
    @c_2("mainImageUrl")
    private String mainImageUrl;
    @a_2
    @c_2("bannerUrl")
    private String bannerUrl;
    /**
     * Kept as a string together with currency; no number parsing or rounding happens in this
     * class.
     */
    @a_2
    @c_2("amount")
    private String amount;
    @a_2
    @c_2("currency")
    private String currency;
    @a_2
    @c_2("teamACode")
    private String teamACode;
    @a_2
    @c_2("teamBCode")
    private String teamBCode;
    @a_2
    @c_2("matchName")
    private String matchName;
    @a_2
    @c_2("venueInfoUrl")
    private String venueInfoUrl;
    /**
     * Both times are raw strings; any parsing or time-zone handling is left to callers.
     */
    @a_2
    @c_2("openingTime")
    private String openingTime;
    @a_2
    @c_2("kickoffTime")
    private String kickoffTime;
    /**
     * transferable and keepOne are primitives like activationOnline and hold false until set.
     */
    @a_2
    @c_2("transferable")
    private boolean transferable;
    @a_2
    @c_2("keepOne")
    private boolean keepOne;
    /**
     * Object-typed fields such as holder and activationData stay null until set.
     */
    @a_2
    @c_2("holder")
    private TicketHolder holder;
    /**
     * Starts as null rather than empty, so callers must check for null before iterating.
     */
    @a_2
    @c_2("ticketDetails")
    private LinkedList<TicketDetail> ticketDetails = null;
    @a_2
    @c_2("eventId")
    private String eventId;
    @a_2
    @c_2("activationData")
    private ActivationData activationData;
    @a_2
    @c_2("ticketId")
    private String ticketId;
    @a_2
    @c_2("transferDate")
    private String transferDate;
    /**
     * ticketState and ticketStatus are separate keys holding separate strings; neither is derived
     * from the other.
     */
    @a_2
    @c_2("ticketState")
    private String ticketState;
    @a_2
    @c_2("ticketStatus")
    private String ticketStatus;
    @a_2
    @c_2("ticketInfo")
    private String ticketInfo;
    @a_2
    @c_2("fileNumber")
    private String fileNumber;
    @a_2
    @c_2("barcodePosition")
    private BarcodePosition barcodePosition;
    @a_2
    @c_2("subTargetGroup")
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
     * Returns the stored list itself, so changes made by a caller are seen by this object.
     */
    public LinkedList<TicketDetail> getTicketDetails() {
        return ticketDetails;
    }

    public String getEventId() {
        return eventId;
    }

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

    public void setSubTargetGroup(String subTargetGroup) {
        this.subTargetGroup = subTargetGroup;
    }

}
