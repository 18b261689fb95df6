package com.mimerel.blockchain.txapi;

import com.google.gson.JsonSyntaxException;

import com.mimerel.blockchain.txapi.exception.FailedQueryException;
import com.mimerel.blockchain.txapi.tx.BlockchainTransaction;
import com.mimerel.blockchain.txapi.tx.DeleteTicketTx;
import com.mimerel.blockchain.txapi.tx.GetTicketHistoryTx;
import com.mimerel.blockchain.txapi.tx.GetTicketHistoryTxAnswer;
import com.mimerel.blockchain.txapi.tx.IssueTicketTx;
import com.mimerel.blockchain.txapi.tx.ListAllTicketsTx;
import com.mimerel.blockchain.txapi.tx.ListTicketsTx;
import com.mimerel.blockchain.txapi.tx.ListTicketsTxAnswer;
import com.mimerel.blockchain.txapi.tx.ReadTicketTx;
import com.mimerel.blockchain.txapi.tx.ReadTicketTxAnswer;
import com.mimerel.blockchain.txapi.tx.TransferTicketTx;
import com.mimerel.blockchain.txapi.tx.ValidateTicketTx;
import com.mimerel.blockchain.txapi.types.QueryStatus;

/**
 * Static helpers that build chaincode transactions as JSON strings and parse the matching answers.
 */
public class TxApi {

    private TxApi() {
        // Empty constructor for util class
    }

    /**
     * Creates a transaction to delete a ticket.
     * @param ticketId the ticket ID
     * @return a transaction to delete a ticket
     */
    public static String deleteTicket(String ticketId) {
        return encodeToJsonString(new DeleteTicketTx(ticketId));
    }

    /**
     * All transactions go through the shared GSON instance, so its date format and registered
     * deserializers apply to every call.
     */
    private static String encodeToJsonString(BlockchainTransaction blockchainTx) {
        return TxApiHelper.GSON.toJson(blockchainTx);
    }

    /**
     * Creates a transaction to get the history of a ticket.
     * @param ticketId the ticket ID
     * @return a transaction to get history of a ticket
     */
    public static String getTicketHistory(String ticketId) {
        return encodeToJsonString(new GetTicketHistoryTx(ticketId));
    }

    /**
     * Creates a transaction to issue a ticket.
     * @param userId the user ID issuer of the ticket
     * @param ticketId the new ticket ID
     * @param serializedTicketInfo the serialized ticket info
     * @return a transaction to issue a ticket
     */
    public static String issueTicket(String userId, String ticketId, String serializedTicketInfo) {
        return encodeToJsonString(new IssueTicketTx(userId, ticketId, serializedTicketInfo));
    }

    /**
     * Declares FailedQueryException although only encoding happens here, so callers must still
     * handle it.
     */
    public static String listAllTickets() throws FailedQueryException {
        return encodeToJsonString(new ListAllTicketsTx());
    }

    /**
     * Creates a transaction to list all tickets a user possess.
     * @param userId the user ID
     * @return a transaction to list tickets of a user
     */
    public static String listTickets(String userId) {
        return encodeToJsonString(new ListTicketsTx(userId));
    }

    /**
     * Parses an HTTP response to a "GetTicketHistory" transaction.
     * @param httpResponse the HTTP response
     * @return the parsing result
     * @throws FailedQueryException if the query did not succeed
     * @throws IllegalArgumentException if the HTTP response is invalid
     */
    public static GetTicketHistoryTxAnswer parseGetTicketHistoryAnswer(String httpResponse) throws FailedQueryException {
        // A non-success status is reported as FailedQueryException, while unparseable JSON becomes
        // IllegalArgumentException; both paths return no partial answer.
        try {
            GetTicketHistoryTxAnswer answer = TxApiHelper.GSON.fromJson(httpResponse, GetTicketHistoryTxAnswer.class);
            // An empty response parses to null, so getStatus() then throws NullPointerException
            // rather than either declared exception.
            if (answer.getStatus() != QueryStatus.SUCCESS) {
                throw new FailedQueryException("Query status: " + answer.getStatus());
            }
            return answer;
        } catch (JsonSyntaxException jse) {
            throw new IllegalArgumentException("Cannot parse provided data.");
        }
    }

    /**
     * Parses an HTTP response to a "ListTicket" transaction.
     * @param httpResponse the HTTP response
     * @return the tickets
     * @throws FailedQueryException if the query did not succeed
     * @throws IllegalArgumentException if the HTTP response is invalid
     */
    public static TicketData[] parseListTicketsAnswer(String httpResponse) throws FailedQueryException {
        try {
            ListTicketsTxAnswer answer = TxApiHelper.GSON.fromJson(httpResponse, ListTicketsTxAnswer.class);
            if (answer.getStatus() != QueryStatus.SUCCESS) {
                throw new FailedQueryException("Query status: " + answer.getStatus());
            }
            // The returned array comes straight from the answer and may be null if the JSON has no
            // tickets field.
            return answer.getTickets();
        } catch (JsonSyntaxException jse) {
            throw new IllegalArgumentException("Cannot parse provided data.");
        }
    }

    /**
     * Parses an HTTP response to a "ReadTicket" transaction.
     * @param httpResponse the HTTP response
     * @return the ticket owner + serialized ticket info
     * @throws FailedQueryException if the query did not succeed
     * @throws IllegalArgumentException if the HTTP response is invalid
     */
    public static TicketWithOwner parseReadTicketAnswer(String httpResponse) throws FailedQueryException {
        try {
            ReadTicketTxAnswer answer = TxApiHelper.GSON.fromJson(httpResponse, ReadTicketTxAnswer.class);
            if (answer.getStatus() != QueryStatus.SUCCESS) {
                throw new FailedQueryException("Query status: " + answer.getStatus());
            }
            // Returns the owner and ticket exactly as parsed, without checking that either field
            // is present.
            return answer.getTicket();
        } catch (JsonSyntaxException jse) {
            throw new IllegalArgumentException("Cannot parse provided data.");
        }
    }

    /**
     * Creates a transaction to read information of a ticket (ticket owner and serialized content).
     *
     * @param ticketId the ticket ID
     * @return a transaction to read ticket information
     */
    public static String readTicket(String ticketId) {
        return encodeToJsonString(new ReadTicketTx(ticketId));
    }

    /**
     * Creates a transaction to transfer a ticket.
     * @param userId1 the ID of the PREVIOUS owner of the ticket
     * @param userId2 the ID of the NEW owner of the ticket
     * @param ticketId the ticket ID
     * @param counter the counter of the transaction
     * @return a transaction to transfer a ticket
     */
    public static String transferTicket(String userId1, String userId2, String ticketId, long counter) {
        // The counter is passed through as given; the timestamp stays unset until
        // extendTransferTxWithTimestamp adds it as a formatted UTC string.
        return encodeToJsonString(new TransferTicketTx(userId1, userId2, ticketId, counter));
    }

    /**
     * Creates a transaction to validate a ticket.
     * @param ticketId the ticket ID
     * @return a transaction to validate a ticket
     */
    public static String validateTicket(String ticketId) {
        return encodeToJsonString(new ValidateTicketTx(ticketId));
    }
}
