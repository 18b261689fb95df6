/*
 * Names the chaincode functions a request can call. Each constant holds its chaincode name twice:
 * @SerializedName sets how Gson writes it inside a transaction, and methodName exposes it to code
 * that needs the plain string. In every constant the two strings match.
 */
package com.mimerel.blockchain.txapi.types;

import com.google.gson.annotations.SerializedName;

public enum ChaincodeFunction {

    @SerializedName("generateTicket") GENERATE_TICKET("generateTicket"),
    @SerializedName("transferTicket") TRANSFER_TICKET("transferTicket"),
    @SerializedName("validateTicket") VALIDATE_TICKET("validateTicket"),
    @SerializedName("readTicket") READ_TICKET("readTicket"),
    /**
     * The Java name differs from the chaincode name here: LIST_TICKETS is sent as
     * getTicketsOfUser.
     */
    @SerializedName("getTicketsOfUser") LIST_TICKETS("getTicketsOfUser"),
    @SerializedName("listAllTickets") LIST_ALL_TICKETS("listAllTickets"),
    @SerializedName("deleteTicket") DELETE_TICKET("deleteTicket"),
    @SerializedName("getTicketHistory") GET_TICKET_HISTORY("getTicketHistory");


    private String methodName;

    ChaincodeFunction(String methodName) {
        this.methodName = methodName;
    }

    public String getMethodName() {
        return this.methodName;
    }
}
