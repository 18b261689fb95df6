package com.mimerel.blockchain.txapi;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;

import com.mimerel.blockchain.txapi.history.AbstractHistoryEvent;
import com.mimerel.blockchain.txapi.history.HistoryEventDeserializer;
import com.mimerel.blockchain.txapi.tx.AbstractTransactionAnswer;
import com.mimerel.blockchain.txapi.tx.ListTicketsTx;
import com.mimerel.blockchain.txapi.tx.TransferTicketTx;
import com.mimerel.blockchain.txapi.types.ChaincodeFunction;
import com.mimerel.blockchain.txapi.types.TicketInfo;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

/**
 * Holds the shared JSON codec plus helpers for ticket info text, transfer timestamps and sender
 * checks.
 */
public class TxApiHelper {

    public static final Gson GSON;

    static {
        // Built once at class load; the history deserializer must be registered here or history
        // answers cannot be read into the abstract event type.
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setDateFormat("yyyy/MM/dd");
        gsonBuilder.disableHtmlEscaping();
        gsonBuilder.serializeNulls();
        gsonBuilder.registerTypeAdapter(AbstractHistoryEvent.class, new HistoryEventDeserializer());
        GSON = gsonBuilder.create();
    }

    /**
     * Parses ticket info serialized as 13 "KEY=value" fields separated by ';'.
     */
    public static TicketInfo deserializeTicketInfo(String ticketInfoTxt) {
        if (ticketInfoTxt == null || "".equals(ticketInfoTxt)) {
            return null;
        }
        TicketInfo info = new TicketInfo();
        String[] ticketInfoTab = ticketInfoTxt.split(";");
        // Exactly 13 fields are required, matching serializeTicketInfo; a value containing ';'
        // shifts the count and is rejected.
        if (ticketInfoTab.length != 13) {
            throw new IllegalArgumentException("Invalid ticket info [" + ticketInfoTxt + "]");
        }

        // Fields are read by position, not by key, so the order here must match the format string
        // in serializeTicketInfo.
        info.setCategory(extractTicketInfo(ticketInfoTab[0]));
        info.setAmount(extractTicketInfo(ticketInfoTab[1]));
        info.setBarcode(extractTicketInfo(ticketInfoTab[2]));
        info.setEntrance(extractTicketInfo(ticketInfoTab[3]));
        info.setGate(extractTicketInfo(ticketInfoTab[4]));
        info.setBlock(extractTicketInfo(ticketInfoTab[5]));
        info.setRow(extractTicketInfo(ticketInfoTab[6]));
        info.setSeat(extractTicketInfo(ticketInfoTab[7]));
        info.setEventId(extractTicketInfo(ticketInfoTab[8]));
        info.setFileNumber(extractTicketInfo(ticketInfoTab[9]));
        info.setTicketNumber(extractTicketInfo(ticketInfoTab[10]));
        info.setDate(extractTicketInfo(ticketInfoTab[11]));
        info.setType(extractTicketInfo(ticketInfoTab[12]));
        return info;
    }

    /**
     * Extends a 'transfer' transaction by adding the timestamp of the request into it.<br>
     * If the given transaction's payload is NOT expected for a 'transfer' transaction,
     * the result might be unpredictable.
     *
     * @param txAsJson the transfer transaction to add a timestamp to (in JSON format)
     * @return the new version of the transfer transaction, with timestamp added (in JSON format)
     */
    public static String extendTransferTxWithTimestamp(String txAsJson) {
        TransferTicketTx tx = parseTx(txAsJson, TransferTicketTx.class);
        // Overwrites any client-supplied time with the current instant in UTC, for example
        // 2024-01-05T10:15:30.123Z.
        tx.setTimestamp(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSX").withZone(ZoneOffset.UTC).format(Instant.now()));
        return GSON.toJson(tx);
    }

    private static String extractTicketInfo(String currentInfo) {
        String result = null;
        if (currentInfo != null && !"".equals(currentInfo)) {
            // A value containing '=' splits into more than two parts and is dropped as null.
            String[] info = currentInfo.split("=");
            if (info.length == 2) {
                // The literal "null" written by String.format for null getters maps back to null,
                // so the round trip keeps missing fields.
                if (!"null".equals(info[1]) && !"".equals(info[1])) {
                    result = info[1];
                }
            }
        }
        return result;
    }

    public static boolean isTxOfType(String txAsJson, ChaincodeFunction type) {
        // Reads only the chaincodeFunction field; a missing field or non-object JSON throws
        // instead of returning false.
        String chaincodeFunction = new JsonParser().parse(txAsJson).getAsJsonObject().get("chaincodeFunction").getAsString();
        return type.getMethodName().equals(chaincodeFunction);
    }

    /**
     * Checks if a given user can issue a transaction. currently only 'transfer' and 'listTickets' transactions
     * are allowed.
     *
     * @param userId the user ID of the sender of the transaction
     * @param txAsJson the transaction, in JSON format
     *
     * @return {@code true} if the given user can issue this transaction, {@code false} otherwise
     */
    public static boolean isUserAllowedToIssueTransaction(String userId, String txAsJson) {
        if (isTxOfType(txAsJson, ChaincodeFunction.TRANSFER_TICKET)) {
            // A transfer is allowed only when the sender is the previous owner (userId1); a null
            // userId throws.
            return userId.equals(parseTx(txAsJson, TransferTicketTx.class).getPayload().getUserId1());
        } else if (isTxOfType(txAsJson, ChaincodeFunction.LIST_TICKETS)) {
            return userId.equals(parseTx(txAsJson, ListTicketsTx.class).getPayload().getUserId());
        } else {
            return false;
        }
    }

    /**
     * Parses a transaction from a serialized form (JSON format) to an entity form.
     * @param serializedTx the serialized transaction
     * @param classOfT the expected entity type
     */
    public static <T> T parseTx(String serializedTx, Class<T> classOfT) {
        return GSON.fromJson(serializedTx, classOfT);
    }

    public static String serializeTicketInfo(TicketInfo tix) {
        if (tix == null) {
            return null;
        }
        // Null fields print as "null", which deserializeTicketInfo reads back as null.
        return String.format("CATEGORY=%s;PRICE=%s;BARCODE=%s;ENTRANCE=%s;GATE=%s;BLOCK=%s;ROW=%s;SEAT=%s;EVENT=%s;FILE=%s;NUMBER=%s;DATE=%s;TYPE=%s",
                tix.getCategory(),
                tix.getAmount(),
                tix.getBarcode(),
                tix.getEntrance(),
                tix.getGate(),
                tix.getBlock(),
                tix.getRow(),
                tix.getSeat(),
                tix.getEventId(),
                tix.getFileNumber(),
                tix.getTicketNumber(),
                tix.getDate(),
                tix.getType()
                );
    }

    public static String txAnswerToString(AbstractTransactionAnswer answer) {
        return GSON.toJson(answer);
    }
}
