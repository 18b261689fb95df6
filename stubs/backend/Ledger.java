// Stand-in for the app's backend (not reachable here): the ledger its server runs. It applies the chaincode
// transactions that the txapi library builds (generateTicket, transferTicket, getTicketsOfUser, validateTicket,
// deleteTicket) to tickets kept as txapi TicketData with their owners, and answers queries in txapi's form.
package backend;

import com.mimerel.blockchain.txapi.TicketData;
import com.mimerel.blockchain.txapi.TxApiHelper;
import com.mimerel.blockchain.txapi.tx.DeleteTicketTx;
import com.mimerel.blockchain.txapi.tx.IssueTicketTx;
import com.mimerel.blockchain.txapi.tx.ListTicketsTx;
import com.mimerel.blockchain.txapi.tx.ListTicketsTxAnswer;
import com.mimerel.blockchain.txapi.tx.TransferTicketTx;
import com.mimerel.blockchain.txapi.tx.ValidateTicketTx;
import com.mimerel.blockchain.txapi.tx.payload.IssueTicketPayload;
import com.mimerel.blockchain.txapi.tx.payload.TransferTicketPayload;
import com.mimerel.blockchain.txapi.types.ChaincodeFunction;
import com.mimerel.blockchain.txapi.types.QueryStatus;
import com.mimerel.blockchain.txapi.types.TicketState;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

final class Ledger {
    private final Map<String, TicketData> tickets = new LinkedHashMap<>();
    private final Map<String, String> owners = new HashMap<>();

    /** Runs one transaction (JSON); answers a query in txapi's JSON form, an executed transaction with null. */
    String run(String tx) {
        if (TxApiHelper.isTxOfType(tx, ChaincodeFunction.GENERATE_TICKET)) {
            IssueTicketPayload p = TxApiHelper.parseTx(tx, IssueTicketTx.class).getPayload();
            TicketData d = p.getTicketData();
            if (tickets.containsKey(d.getTicketId())) throw new IllegalStateException("ticket exists: " + d.getTicketId());
            tickets.put(d.getTicketId(), new TicketData(d.getTicketId(), d.getTicketState(), d.getTicketInfo()));
            owners.put(d.getTicketId(), p.getUserId());
            return null;
        }
        if (TxApiHelper.isTxOfType(tx, ChaincodeFunction.TRANSFER_TICKET)) {
            TransferTicketPayload p = TxApiHelper.parseTx(tx, TransferTicketTx.class).getPayload();
            TicketData d = tickets.get(p.getTicketId());
            if (d == null || d.getTicketState() != TicketState.VALID || !p.getUserId1().equals(owners.get(p.getTicketId()))) {
                throw new IllegalStateException("transfer refused: " + p.getTicketId());
            }
            owners.put(p.getTicketId(), p.getUserId2());
            return null;
        }
        if (TxApiHelper.isTxOfType(tx, ChaincodeFunction.LIST_TICKETS)) {
            String userId = TxApiHelper.parseTx(tx, ListTicketsTx.class).getPayload().getUserId();
            List<TicketData> mine = tickets.values().stream()
                    .filter(d -> userId != null && userId.equals(owners.get(d.getTicketId()))).collect(Collectors.toList());
            return TxApiHelper.txAnswerToString(new ListTicketsTxAnswer(QueryStatus.SUCCESS, mine.toArray(new TicketData[0])));
        }
        boolean validate = TxApiHelper.isTxOfType(tx, ChaincodeFunction.VALIDATE_TICKET);
        if (validate || TxApiHelper.isTxOfType(tx, ChaincodeFunction.DELETE_TICKET)) {
            String id = validate ? TxApiHelper.parseTx(tx, ValidateTicketTx.class).getPayload().getTicketId()
                    : TxApiHelper.parseTx(tx, DeleteTicketTx.class).getPayload().getTicketId();
            TicketData d = tickets.get(id);
            if (d == null) throw new IllegalStateException("no ticket " + id);
            d.setTicketState(validate ? TicketState.VALIDATED : TicketState.DELETED);
            return null;
        }
        throw new IllegalArgumentException("transaction not run here");
    }

    TicketData get(String ticketId) {
        return tickets.get(ticketId);
    }

    String ownerOf(String ticketId) {
        return owners.get(ticketId);
    }
}
