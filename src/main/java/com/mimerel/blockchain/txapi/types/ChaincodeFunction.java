package com.mimerel.blockchain.txapi.types;

import b.b.c.y.c_2;

/**
 * Chaincode functions that can be invoked.
 */
public enum ChaincodeFunction {

    /**
     * Each annotation value matches the method name, so serialized and invoked names agree; change
     * both together.
     */
    @c_2("generateTicket") GENERATE_TICKET("generateTicket"),
    @c_2("transferTicket") TRANSFER_TICKET("transferTicket"),
    @c_2("validateTicket") VALIDATE_TICKET("validateTicket"),
    @c_2("readTicket") READ_TICKET("readTicket"),
    /**
     * The constant name differs from the chaincode name getTicketsOfUser.
     */
    @c_2("getTicketsOfUser") LIST_TICKETS("getTicketsOfUser"),
    @c_2("listAllTickets") LIST_ALL_TICKETS("listAllTickets"),
    @c_2("deleteTicket") DELETE_TICKET("deleteTicket"),
    @c_2("getTicketHistory") GET_TICKET_HISTORY("getTicketHistory");


    private String methodName;

    ChaincodeFunction(String methodName) {
        this.methodName = methodName;
    }

    public String getMethodName() {
        return this.methodName;
    }
}
