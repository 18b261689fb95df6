/*
 * Checks the static transaction builders and answer parsers of TxApi and the helpers of
 * TxApiHelper. Each test either builds a transaction string and reads its fields back through
 * Gson, or gives a parser a hand-written answer string and checks the objects or exceptions it
 * returns. The tests keep no shared state and need no particular order; the json helper is the
 * only code they share.
 */
package com.mimerel.blockchain.txapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mimerel.blockchain.txapi.exception.FailedQueryException;
import com.mimerel.blockchain.txapi.history.CreateEvent;
import com.mimerel.blockchain.txapi.history.TransferEvent;
import com.mimerel.blockchain.txapi.tx.GetTicketHistoryTxAnswer;
import com.mimerel.blockchain.txapi.types.ChaincodeFunction;
import com.mimerel.blockchain.txapi.types.EventType;
import com.mimerel.blockchain.txapi.types.TicketInfo;
import com.mimerel.blockchain.txapi.types.TicketState;

import org.junit.Test;

public class TxApiTest {

    /**
     * Turns a built transaction into a JsonObject; a builder that wrote anything other than a JSON
     * object makes the test fail with an exception rather than with an assertion.
     */
    private static JsonObject json(String tx) {
        return new JsonParser().parse(tx).getAsJsonObject();
    }

    @Test
    public void eachTransactionNamesItsFunctionAndPayload() {
        // The arguments are user id, ticket id and ticket info text. The function written is
        // generateTicket, and the state "valid" sits inside payload.ticketData, not at the top
        // level.
        JsonObject issue = json(TxApi.issueTicket("u1", "t1", "CATEGORY=A;PRICE=1"));
        assertEquals("generateTicket", issue.get("chaincodeFunction").getAsString());
        JsonObject payload = issue.getAsJsonObject("payload");
        assertEquals("u1", payload.get("userId").getAsString());
        assertEquals("valid", payload.getAsJsonObject("ticketData").get("ticketState").getAsString());
        // '=' is not HTML-escaped, and null fields are written out
        assertTrue(TxApi.issueTicket("u1", "t1", "CATEGORY=A").contains("CATEGORY=A"));
        assertTrue(issue.get("signature").isJsonNull());

        assertEquals("deleteTicket", json(TxApi.deleteTicket("t1")).get("chaincodeFunction").getAsString());
        assertEquals("validateTicket", json(TxApi.validateTicket("t1")).get("chaincodeFunction").getAsString());
        // readTicket is checked only for the ticket id in its payload, not for its function name.
        assertEquals("t1", json(TxApi.readTicket("t1")).getAsJsonObject("payload").get("ticketId").getAsString());
        assertEquals("getTicketHistory", json(TxApi.getTicketHistory("t1")).get("chaincodeFunction").getAsString());
        assertEquals("getTicketsOfUser", json(TxApi.listTickets("u1")).get("chaincodeFunction").getAsString());
        // The fourth argument, 7 here, goes to the top-level counter field. The recipient travels
        // in the payload as userId2.
        JsonObject transfer = json(TxApi.transferTicket("u1", "u2", "t1", 7)).getAsJsonObject();
        assertEquals("transferTicket", transfer.get("chaincodeFunction").getAsString());
        assertEquals(7, transfer.get("counter").getAsLong());
        assertEquals("u2", transfer.getAsJsonObject("payload").get("userId2").getAsString());
    }

    @Test
    public void parsesListAndReadAnswersAndRejectsFailures() throws Exception {
        // The ticket id arrives as " t1 ", padded with spaces, and comes back as "t1", so the list
        // parser trims ids. The state text "validated" maps to TicketState.VALIDATED.
        TicketData[] tickets = TxApi.parseListTicketsAnswer(
                "{\"status\":\"success\",\"tickets\":[{\"ticketId\":\" t1 \",\"ticketState\":\"validated\",\"ticketInfo\":\"x\"}]}");
        assertEquals("t1", tickets[0].getTicketId());
        assertEquals(TicketState.VALIDATED, tickets[0].getTicketState());
        TicketWithOwner read = TxApi.parseReadTicketAnswer(
                "{\"status\":\"success\",\"ticket\":{\"owner\":\"u1\",\"ticketData\":{\"ticketId\":\"t1\",\"ticketState\":\"valid\"}}}");
        assertEquals("u1", read.getOwner());
        // A status of "failure" makes the parser throw FailedQueryException instead of returning
        // an empty array.
        try {
            TxApi.parseListTicketsAnswer("{\"status\":\"failure\"}");
            fail();
        } catch (FailedQueryException expected) {
        }
        // Text that is not JSON comes out as IllegalArgumentException, a different exception from
        // the one for a failed query.
        try {
            TxApi.parseReadTicketAnswer("{not json");
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void historyDeserializerDispatchesOnEventKind() throws Exception {
        // Four events, in the order create, transfer, validate, delete. Only the first two are
        // checked for their subclasses; the last two are checked only by their EventType.
        GetTicketHistoryTxAnswer answer = TxApi.parseGetTicketHistoryAnswer("{\"status\":\"success\",\"ticketId\":\"t1\",\"ticketHistory\":["
                + "{\"event\":\"create\",\"time\":\"1\",\"userId1\":\"u1\"},"
                + "{\"event\":\"transfer\",\"time\":\"2\",\"userId1\":\"u1\",\"userId2\":\"u2\"},"
                + "{\"event\":\"validate\",\"time\":\"3\"},{\"event\":\"delete\",\"time\":\"4\"}]}");
        assertTrue(answer.getTicketHistory().get(0) instanceof CreateEvent);
        assertTrue(answer.getTicketHistory().get(1) instanceof TransferEvent);
        assertEquals("u2", answer.getTicketHistory().get(1).getUserId2());
        assertEquals(EventType.VALIDATE, answer.getTicketHistory().get(2).getEvent());
        assertEquals(EventType.DELETE, answer.getTicketHistory().get(3).getEvent());
        try {
            // An event kind outside the four known ones ("burn") must fail the whole parse, not
            // just be skipped.
            TxApi.parseGetTicketHistoryAnswer("{\"status\":\"success\",\"ticketHistory\":[{\"event\":\"burn\"}]}");
            fail();
        } catch (IllegalArgumentException expected) {
            // the deserializer's IllegalStateException reaches the caller as unparseable data
        }
    }

    @Test
    public void ticketInfoRoundTripsThirteenFields() {
        // Only five of the thirteen fields are set here. The unset ones must come back as null
        // after the round trip, as amount does.
        TicketInfo info = new TicketInfo();
        info.setCategory("CAT1");
        info.setBarcode("123456");
        info.setGate("G7");
        info.setSeat("12");
        info.setType("ADULT");
        String text = TxApiHelper.serializeTicketInfo(info);
        TicketInfo back = TxApiHelper.deserializeTicketInfo(text);
        assertEquals("CAT1", back.getCategory());
        assertEquals("123456", back.getBarcode());
        assertEquals("G7", back.getGate());
        assertEquals("ADULT", back.getType());
        assertNull(back.getAmount());
        try {
            // issueTicket accepted this CATEGORY=...;PRICE=... form as opaque text, but
            // deserializeTicketInfo rejects it, so info text that did not come from
            // serializeTicketInfo can fail to parse.
            TxApiHelper.deserializeTicketInfo("CATEGORY=A;PRICE=2");
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void transferIsStampedWithUtcTime() {
        // Stamping adds a top-level timestamp field, and the result must still be recognised as a
        // TRANSFER_TICKET transaction.
        String stamped = TxApiHelper.extendTransferTxWithTimestamp(TxApi.transferTicket("u1", "u2", "t1", 0));
        String time = json(stamped).get("timestamp").getAsString();
        // The pattern requires three millisecond digits and a literal Z, which marks UTC. The time
        // itself is passed as the failure message so a mismatch shows what was written.
        assertTrue(time, time.matches("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d\\.\\d{3}Z"));
        assertTrue(TxApiHelper.isTxOfType(stamped, ChaincodeFunction.TRANSFER_TICKET));
    }

    @Test
    public void onlyTheOwnerMayTransferOrListTickets() {
        // For a transfer, only the sender u1 may issue it, not the recipient u2. For listTickets,
        // only the listed user may issue it. deleteTicket takes no user id, and even u1 is refused
        // for it.
        String transfer = TxApi.transferTicket("u1", "u2", "t1", 0);
        assertTrue(TxApiHelper.isUserAllowedToIssueTransaction("u1", transfer));
        assertFalse(TxApiHelper.isUserAllowedToIssueTransaction("u2", transfer));
        assertTrue(TxApiHelper.isUserAllowedToIssueTransaction("u1", TxApi.listTickets("u1")));
        assertFalse(TxApiHelper.isUserAllowedToIssueTransaction("u2", TxApi.listTickets("u1")));
        assertFalse(TxApiHelper.isUserAllowedToIssueTransaction("u1", TxApi.deleteTicket("t1")));
    }
}
