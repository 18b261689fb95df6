/*
 * Mutable holder for a ticket's descriptive fields, all kept as strings. It offers a full
 * constructor, a no-argument constructor and a getter and setter for each field. The empty
 * constructor lets Gson or other code create a blank instance and fill it one field at a time.
 */
package com.mimerel.blockchain.txapi.types;

public class TicketInfo {

    private String barcode;
    /**
     * Kept as text, so any numeric parsing or checking is left to callers; setters store whatever
     * string they get, null included.
     */
    private String amount;
    private String seat;
    private String category;
    private String entrance;
    private String gate;
    private String block;
    private String row;
    private String eventId;
    private String fileNumber;
    private String ticketNumber;
    private String date;
    private String type;


    /**
     * Parameter order differs from field order: category comes first, then amount and barcode, and
     * seat follows row. For example, a barcode passed first would be stored as the category, so
     * callers must follow this signature and not the field list.
     */
    public TicketInfo(String category, String amount, String barcode, String entrance, String gate, String block, String row,
                      String seat, String eventId, String fileNumber, String ticketNumber, String date, String type) {
        this.barcode = barcode;
        this.amount = amount;
        this.seat = seat;
        this.category = category;
        this.entrance = entrance;
        this.gate = gate;
        this.block = block;
        this.row = row;
        this.eventId = eventId;
        this.fileNumber = fileNumber;
        this.ticketNumber = ticketNumber;
        this.date = date;
        this.type = type;
    }

    /**
     * Leaves all thirteen fields null until the setters fill them.
     */
    public TicketInfo() {
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getBlock() {
        return block;
    }

    public void setBlock(String block) {
        this.block = block;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getEntrance() {
        return entrance;
    }

    public void setEntrance(String entrance) {
        this.entrance = entrance;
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

    public String getGate() {
        return gate;
    }

    public void setGate(String gate) {
        this.gate = gate;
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
}
