// Stand-in for the app's backend (the HTTP API of network/ApiInterface.java), which is not reachable here.
// A small working server on loopback (JDK com.sun.net.httpserver) serving the /public/... endpoints the app
// calls, computed from the state it keeps: users, wallets, activation codes, tickets on a txapi ledger (Ledger),
// pending transfers, histories, holders, logs, FAQ e-mails asked, and the push messages its events cause.
// It can't send e-mail or pushes: it prints activation codes and invitations, and keeps pushes for a run to
// take (takePushes) in the app's payload form. Tickets issued at registration come from tickets.json beside it.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.mimerel.blockchain.txapi.TicketData;
import com.mimerel.blockchain.txapi.TxApi;
import com.mimerel.blockchain.txapi.TxApiHelper;
import com.mimerel.blockchain.txapi.tx.TransferTicketTx;
import com.mimerel.blockchain.txapi.tx.payload.TransferTicketPayload;
import com.mimerel.blockchain.txapi.types.ChaincodeFunction;
import com.mimerel.blockchain.txapi.types.TicketInfo;
import com.mimerel.blockchain.txapi.types.TicketState;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {
    private static BackendServer running;

    // ---- settings a run may change ----
    public volatile String minVersion = "1.0";       // below: MUST_UPGRADE, and 426 on the other calls
    public volatile String latestVersion = "1.0";    // below (and >= min): CAN_UPGRADE
    public volatile int maxDevices = 3;              // a user re-registering beyond this many devices gets 409
    public volatile boolean emailFails = false;      // e-mails it would send fail: 415 where the app handles it
    public volatile String[] supportedLanguages = {"en", "fr", "de", "es", "it"};
    public volatile int pendingTransferPeriod = 72;      // hours
    public volatile int ticketHolderReminderPeriod = 7;  // days
    public volatile String gateCheckMode = "GATE_BLOCK"; // GATE | FALSE | GATE_BLOCK
    public volatile String keepOneScope = "INJECTED_ONLY"; // INJECTED_ONLY | INJECTED_AND_TRANSFERED
    public volatile int minAge = 16;
    public volatile String activationNamespace = "a1b2c3d4e5f60718293a"; // Eddystone namespaces (10 bytes hex)
    public volatile String preparationNamespace = "a1b2c3d4e5f60718293b";
    public volatile String cognitoPoolId = "eu-west-1_LocalPool";
    public volatile String cognitoAppId = "local-app-id";
    public volatile String cognitoAppSecret = "local-app-secret";
    public volatile String cognitoRegion = "eu-west-1";
    public volatile String ticketsFile = System.getProperty("backend.tickets", "stubs/backend/tickets.json");

    // ---- state ----
    private static final class User {
        String email, userId, wallet, code, pushToken, claimToken;
        boolean registered;
        int devices;
        JsonObject details = new JsonObject();
    }

    private static final class Ticket {
        String id, pin, clear, enc, eventId, issuedTo, transferDate;
        JsonObject info, holder;
    }

    private static final class Pending {
        final String from, to, ticketId, tx, date;
        Pending(String from, String to, String ticketId, String tx, String date) {
            this.from = from; this.to = to; this.ticketId = ticketId; this.tx = tx; this.date = date;
        }
    }

    private static final class Transfer {
        final String from, recipient;
        final JsonObject ticket;
        Transfer(String from, String recipient, JsonObject ticket) { this.from = from; this.recipient = recipient; this.ticket = ticket; }
    }

    private static final class Reply {
        final int code;
        final JsonElement body;
        Reply(int code, JsonElement body) { this.code = code; this.body = body; }
    }

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Pattern EMAIL = Pattern.compile("^[^@\\s/]+@[^@\\s/]+\\.[^@\\s/]+$");
    private static final Pattern RELATIVE_TIME = Pattern.compile("^today([+-]\\d+)?\\s+(\\d{1,2}):(\\d{2})(?::(\\d{2}))?$");
    private static final String[] CHAIN_KEYS = {"category", "amount", "entrance", "gate", "block", "row", "seat",
            "eventId", "fileNumber", "ticketNumber", "kickoffTime", "type"};

    private final Map<String, User> users = new LinkedHashMap<>(); // by e-mail (lower case)
    private final Map<String, User> staleWallets = new HashMap<>();
    private Ledger ledger = new Ledger();
    private final Map<String, Ticket> tickets = new LinkedHashMap<>();
    private final Map<String, JsonArray> queued = new HashMap<>(); // tickets a run added for a not yet registered e-mail
    private final List<Pending> pendings = new ArrayList<>();
    private final List<Transfer> histories = new ArrayList<>();
    private final Map<String, List<JsonObject>> logs = new HashMap<>();
    private final Map<String, List<String>> faqEmails = new HashMap<>();
    private final Map<String, List<Map<String, String>>> pushes = new HashMap<>();
    private final Map<String, Integer> failNext = new LinkedHashMap<>();
    private int ticketSeq;

    private final HttpServer http;

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
        System.out.println("[backend] listening on http://127.0.0.1:" + port + "/");
    }

    public static synchronized BackendServer start(int port) {
        if (running == null) {
            try {
                running = new BackendServer(port);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return running;
    }

    public static synchronized BackendServer get() {
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running = null;
        }
    }

    public static void main(String[] args) {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
    }

    // ---- what a run reads or does ----

    /** Forgets every user, ticket, transfer, log and push (the settings stay). */
    public synchronized void reset() {
        users.clear(); staleWallets.clear(); ledger = new Ledger(); tickets.clear(); queued.clear(); pendings.clear();
        histories.clear(); logs.clear(); faqEmails.clear(); pushes.clear(); failNext.clear();
    }

    /** The activation code last made for this e-mail (the server prints it too: it can't send e-mail). */
    public synchronized String activationCodeFor(String email) { User u = users.get(lower(email)); return u == null ? null : u.code; }

    public synchronized String userIdFor(String email) { User u = users.get(lower(email)); return u == null ? null : u.userId; }

    public synchronized String walletFor(String email) { User u = users.get(lower(email)); return u == null ? null : u.wallet; }

    /** The push messages (FCM data maps: "default" -> {"aps":{...}}) sent to this e-mail since the last take. */
    public synchronized List<Map<String, String>> takePushes(String email) {
        List<Map<String, String>> l = pushes.remove(lower(email));
        return l == null ? new ArrayList<>() : l;
    }

    /** The clear barcode digits of a ticket (what the app shows once it decrypts the barcode). */
    public synchronized String clearBarcode(String ticketId) {
        Ticket t = tickets.get(ticketId);
        return t == null ? null : t.clear;
    }

    /** The ids of the tickets the ledger gives this e-mail's user (any state). */
    public synchronized List<String> ticketIdsOf(String email) {
        User u = users.get(lower(email));
        List<String> ids = new ArrayList<>();
        for (String id : tickets.keySet()) if (u != null && u.userId.equals(ledger.ownerOf(id))) ids.add(id);
        return ids;
    }

    public synchronized List<JsonObject> logsFor(String email) {
        return new ArrayList<>(logs.getOrDefault(lower(email), Collections.emptyList()));
    }

    public synchronized List<String> faqEmailsFor(String email) {
        return new ArrayList<>(faqEmails.getOrDefault(lower(email), Collections.emptyList()));
    }

    /**
     * Adds tickets for an e-mail: a JSON array of ticket objects in the data file's form. Issued on the ledger at
     * once for a registered user (with BC001 pushes), else at its registration. Returns the ids of those issued now.
     */
    public synchronized List<String> issueTicketsFor(String email, String ticketsJsonArray) {
        JsonArray arr = parse(ticketsJsonArray).getAsJsonArray();
        User u = users.get(lower(email));
        if (u != null && u.registered) return issue(u, arr);
        queued.computeIfAbsent(lower(email), k -> new JsonArray()).addAll(arr);
        return new ArrayList<>();
    }

    /** Validates or deletes a ticket on the ledger (state "validated" or "deleted"); deleting pushes BC003. */
    public synchronized void setTicketState(String ticketId, String state) {
        ledger.run("validated".equals(state) ? TxApi.validateTicket(ticketId) : TxApi.deleteTicket(ticketId));
        User owner = byUserId(ledger.ownerOf(ticketId));
        if (!"validated".equals(state) && owner != null) {
            push(owner, "BC003", "Your ticket " + ticketId + " was removed", ticketId, null, owner.email, null);
        }
    }

    /** Makes the user's current wallet stale (as if replaced): its status call then answers INVALID_WALLET. */
    public synchronized void invalidateWallet(String email) {
        User u = users.get(lower(email));
        if (u != null && u.wallet != null) {
            staleWallets.put(u.wallet, u);
            u.wallet = null;
        }
    }

    /**
     * The next request whose path starts with pathPrefix (e.g. "/public/transaction/query"), or whose method and path
     * do (e.g. "PATCH /public/user", which the log upload under /public/user/... doesn't take), gets this code.
     */
    public synchronized void failNext(String pathPrefix, int code) {
        failNext.put(pathPrefix, code);
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            synchronized (this) {
                r = route(ex);
            }
        } catch (Exception e) {
            e.printStackTrace();
            r = error500();
        }
        System.out.println("[backend] " + ex.getRequestMethod() + " " + ex.getRequestURI().getRawPath() + " -> " + r.code);
        byte[] out = r.body == null ? new byte[0] : r.body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(r.code, out.length == 0 ? -1 : out.length);
        if (out.length > 0) ex.getResponseBody().write(out);
        ex.close();
    }

    private Reply route(HttpExchange ex) throws IOException {
        String m = ex.getRequestMethod();
        String raw = ex.getRequestURI().getRawPath();
        for (Iterator<Map.Entry<String, Integer>> it = failNext.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, Integer> e = it.next();
            if (raw.startsWith(e.getKey()) || (m + " " + raw).startsWith(e.getKey())) {
                it.remove();
                return e.getValue() == 500 ? error500() : new Reply(e.getValue(), null);
            }
        }
        String[] p = raw.replaceAll("^/+|/+$", "").split("/");
        for (int i = 0; i < p.length; i++) p[i] = URLDecoder.decode(p[i], "UTF-8");
        if (!"public".equals(p[0]) || p.length < 2) return new Reply(404, null);
        String rest = String.join("/", java.util.Arrays.copyOfRange(p, 1, p.length));
        String r = m + " " + rest;
        String body = read(ex.getRequestBody());
        Map<String, String> form = parseForm(body);
        String agentVersion = agentVersion(ex.getRequestHeaders().getFirst("Mercury-Agent"));
        if (agentVersion != null && !rest.equals("config") && !rest.equals("checkversion")
                && compareVersions(agentVersion, minVersion) < 0) {
            return new Reply(426, null);
        }
        if (r.equals("GET config")) return config();
        if (r.equals("POST user")) return invite(form.get("email"));
        if (r.equals("PUT user")) return register(form);
        if (m.equals("POST") && p.length == 4 && p[1].equals("user") && p[3].equals("log")) {
            return log(p[2], ex.getRequestHeaders().getFirst("X-WALLET-ID"), body);
        }
        String token = ex.getRequestHeaders().getFirst("X-TOKEN");
        if (token == null || token.isEmpty()) return new Reply(401, null);
        String wallet = ex.getRequestHeaders().getFirst("X-WALLET-ID");
        if (r.equals("GET checkversion")) return checkVersion(agentVersion);
        if (r.equals("PUT user/status")) return status(wallet, form.get("pushtoken"));
        if (r.equals("PUT user/device")) return device(wallet);
        User u = byWallet(wallet);
        if (u == null) return new Reply(460, null);
        switch (r) {
            case "PATCH user": return updateDetails(u, form);
            case "GET user": return details(u);
            case "POST transaction/query": return query(u, form.get("transactionData"));
            case "POST transaction/execute": return execute(u, form.get("transactionData"));
            case "GET transaction/pending": return pendingList(u);
            case "POST transaction/cancel": return cancel(u, form.get("to"), form.get("ticketId"));
            case "GET transaction/histories": return historyList(u);
            default:
        }
        if (m.equals("GET") && p.length == 4 && p[1].equals("user") && p[3].equals("account")) {
            return account(u, p[2], queryParam(ex.getRequestURI().getRawQuery(), "lang"));
        }
        if (m.equals("PATCH") && p.length == 4 && p[1].equals("user") && p[2].equals("ticket")) return holder(u, p[3], body);
        if (m.equals("POST") && p.length == 4 && p[1].equals("email") && p[3].equals("send")) {
            faqEmails.computeIfAbsent(u.email, k -> new ArrayList<>()).add(p[2]);
            System.out.println("[backend] e-mail '" + p[2] + "' asked for " + u.email + " (not sent: no mail here)");
            return ok(null);
        }
        return new Reply(404, null);
    }

    // ---- endpoints ----

    /** The configuration values that /config's appConfig and the status answer share. */
    private JsonObject appConfig(String status, Object firstname, Object lastname) {
        return json("supportedLanguages", strings(supportedLanguages), "gateCheckMode", gateCheckMode, "status", status,
                "firstname", firstname, "lastname", lastname, "keepOneScope", keepOneScope, "minAge", minAge,
                "pendingtransferperiod", pendingTransferPeriod, "ticketHolderReminderPeriod", ticketHolderReminderPeriod);
    }

    private Reply config() {
        return ok(json("version", latestVersion, "appConfig", appConfig("OK", "MANDATORY", "MANDATORY"),
                "cognito", json("poolId", cognitoPoolId, "appId", cognitoAppId, "region", cognitoRegion, "appSecret", cognitoAppSecret),
                "bluetooth", json("namespace", json("activation", activationNamespace, "preparation", preparationNamespace))));
    }

    private Reply checkVersion(String version) {
        String v = version == null ? "0" : version;
        String status = compareVersions(v, minVersion) < 0 ? "MUST_UPGRADE"
                : compareVersions(v, latestVersion) < 0 ? "CAN_UPGRADE" : "UP_TO_DATE";
        return ok(json("status", status));
    }

    private Reply invite(String email) {
        String e = lower(email);
        if (e == null || !EMAIL.matcher(e).matches() || emailFails) return new Reply(415, null);
        User u = users.get(e);
        boolean isNew = u == null;
        if (isNew) u = newUser(e);
        u.code = String.format("%06d", RANDOM.nextInt(1000000));
        System.out.println("[backend] activation code for " + e + ": " + u.code);
        return new Reply(isNew ? 201 : 200, null);
    }

    private Reply register(Map<String, String> form) {
        User u = users.get(lower(form.get("email")));
        if (u == null || u.code == null || !u.code.equals(form.get("activationcode"))) return new Reply(403, null);
        int count;
        boolean first = !u.registered;
        if (first) {
            u.registered = true;
            u.devices = 1;
            u.wallet = UUID.randomUUID().toString();
            u.pushToken = form.get("pushtoken");
            JsonArray arr = fileTickets(u.email);
            JsonArray more = queued.remove(u.email);
            if (more != null) arr.addAll(more);
            count = issue(u, arr).size() + completePendings(u);
        } else {
            if (u.wallet == null) u.wallet = UUID.randomUUID().toString();
            if (u.pushToken == null) u.pushToken = form.get("pushtoken");
            count = ticketIdsOf(u.email).size();
        }
        return new Reply(first ? 201 : 200, json("numberOfTickets", count, "userId", u.userId, "uuid", u.wallet));
    }

    private Reply status(String wallet, String pushToken) {
        User cur = byWallet(wallet);
        User u = cur != null ? cur : (wallet == null ? null : staleWallets.get(wallet));
        if (u == null) return new Reply(460, null);
        String status;
        if (cur != null && (pushToken == null || u.pushToken == null || pushToken.equals(u.pushToken))) {
            status = "OK";
            if (pushToken != null) u.pushToken = pushToken;
        } else {
            if (u.devices >= maxDevices) return new Reply(409, null);
            status = "INVALID_WALLET";
            u.claimToken = pushToken;
        }
        JsonObject o = appConfig(status, u.details.get("firstname"), u.details.get("lastname"));
        o.addProperty("userid", u.userId);
        return ok(o);
    }

    private Reply device(String wallet) {
        User u = byWallet(wallet);
        if (u == null && wallet != null) u = staleWallets.get(wallet);
        if (u == null) return new Reply(460, null);
        String old = u.wallet;
        u.wallet = UUID.randomUUID().toString();
        u.devices++;
        if (u.claimToken != null) {
            u.pushToken = u.claimToken;
            u.claimToken = null;
        }
        if (old != null) {
            staleWallets.put(old, u);
            push(u, "BC007", "You were logged out: your account is used on another phone", null, null, u.email, old);
        }
        return ok(json("uuid", u.wallet, "hidRegistrationCode", Long.toString(Math.abs(RANDOM.nextLong()), 36).toUpperCase()));
    }

    private Reply updateDetails(User u, Map<String, String> form) {
        for (String k : new String[]{"phonenumber", "firstname", "lastname", "dateofbirth", "nationality", "idnumber",
                "title", "extrainfo1", "extrainfo2"}) {
            if (form.containsKey(k)) u.details.addProperty(k, form.get(k));
        }
        for (String k : new String[]{"acceptuefaemail", "acceptotherfaemail"}) {
            if (form.containsKey(k)) u.details.addProperty(k, Boolean.parseBoolean(form.get(k)));
        }
        return ok(null);
    }

    private Reply details(User u) {
        return ok(json("spectatorDetail", person(u)));
    }

    private Reply account(User sender, String email, String lang) {
        String e = lower(email);
        if (!EMAIL.matcher(e).matches()) return new Reply(415, null);
        User r = users.get(e);
        if (r == null) {
            if (emailFails) return new Reply(415, null);
            r = newUser(e);
            System.out.println("[backend] invitation e-mail (" + lang + ") for " + e + ", recipient of a transfer from "
                    + sender.email + " (not sent: no mail here)");
        }
        String first = str(r.details, "firstname"), last = str(r.details, "lastname");
        String name = first == null && last == null ? null : ((first == null ? "" : first) + " " + (last == null ? "" : last)).trim();
        return ok(json("id", r.userId, "contactName", name, "phoneNumber", r.details.get("phonenumber"),
                "status", r.registered ? "ACTIVE" : "PENDING"));
    }

    private Reply query(User u, String data) {
        String tx = decodeTx(data);
        if (tx == null) return new Reply(400, null);
        if (!TxApiHelper.isTxOfType(tx, ChaincodeFunction.LIST_TICKETS) || !TxApiHelper.isUserAllowedToIssueTransaction(u.userId, tx)) {
            return new Reply(403, null);
        }
        JsonArray out = new JsonArray();
        TicketData[] mine;
        try {
            mine = TxApi.parseListTicketsAnswer(ledger.run(tx));
        } catch (Exception e) {
            return error500();
        }
        for (TicketData d : mine) out.add(ticketJson(tickets.get(d.getTicketId())));
        return ok(json("status", "OK", "tickets", out));
    }

    private Reply execute(User u, String data) {
        String tx = decodeTx(data);
        if (tx == null) return new Reply(400, null);
        if (!TxApiHelper.isTxOfType(tx, ChaincodeFunction.TRANSFER_TICKET) || !TxApiHelper.isUserAllowedToIssueTransaction(u.userId, tx)) {
            return new Reply(403, null);
        }
        tx = TxApiHelper.extendTransferTxWithTimestamp(tx);
        TransferTicketPayload p = TxApiHelper.parseTx(tx, TransferTicketTx.class).getPayload();
        Ticket t = tickets.get(p.getTicketId());
        if (t == null || !u.userId.equals(ledger.ownerOf(t.id)) || ledger.get(t.id).getTicketState() != TicketState.VALID
                || pendingOf(t.id) != null) return new Reply(403, null); // not the sender's (or already on its way)
        User r = byUserId(p.getUserId2());
        if (r == null || r == u) return new Reply(404, null);
        if (!r.registered) {
            if (emailFails) return new Reply(415, null);
            pendings.add(new Pending(u.userId, r.userId, t.id, tx, now()));
            System.out.println("[backend] transfer of " + t.id + " from " + u.email + " to " + r.email
                    + " pending until the recipient registers (invitation e-mail not sent: no mail here)");
            return new Reply(202, null);
        }
        transfer(u, r, t, tx);
        return ok(null);
    }

    private Reply pendingList(User u) {
        JsonArray arr = new JsonArray();
        for (Pending pd : pendings) {
            if (pd.from.equals(u.userId)) {
                JsonObject ticket = ticketJson(tickets.get(pd.ticketId));
                ticket.addProperty("transferDate", pd.date);
                arr.add(json("recipient", person(byUserId(pd.to)), "ticket", ticket));
            }
        }
        return ok(json("transfers", arr));
    }

    private Reply cancel(User u, String to, String ticketId) {
        Pending pd = ticketId == null ? null : pendingOf(ticketId.trim());
        if (pd == null || !pd.from.equals(u.userId)) return new Reply(404, null);
        pendings.remove(pd); // the ticket never left the sender on the ledger: it is his again to use
        User r = byUserId(pd.to);
        push(u, "BC010", "Your transfer of ticket " + pd.ticketId + " to " + r.email + " was cancelled", pd.ticketId,
                u.email, r.email, null);
        return ok(null);
    }

    private Reply historyList(User u) {
        Map<String, JsonArray> byRecipient = new LinkedHashMap<>();
        for (Transfer h : histories) {
            if (h.from.equals(u.userId)) byRecipient.computeIfAbsent(h.recipient, k -> new JsonArray()).add(h.ticket.deepCopy());
        }
        JsonArray arr = new JsonArray();
        for (Map.Entry<String, JsonArray> e : byRecipient.entrySet()) arr.add(json("recipient", e.getKey(), "tickets", e.getValue()));
        return ok(json("history", arr));
    }

    private Reply holder(User u, String ticketId, String body) {
        Ticket t = tickets.get(ticketId.trim());
        if (t == null || !u.userId.equals(ledger.ownerOf(t.id))) return new Reply(403, null);
        JsonElement h = parse(body).getAsJsonObject().get("ticketHolder");
        if (h == null || !h.isJsonObject()) return new Reply(400, null);
        t.holder = "-1".equals(str(h.getAsJsonObject(), "userId")) ? null : h.getAsJsonObject();
        return ok(null);
    }

    private Reply log(String email, String wallet, String body) {
        JsonElement sources = parse(body).getAsJsonObject().get("sources");
        List<JsonObject> rows = logs.computeIfAbsent(lower(email), k -> new ArrayList<>());
        if (sources != null && sources.isJsonArray()) for (JsonElement e : sources.getAsJsonArray()) {
            JsonObject row = e.getAsJsonObject();
            row.addProperty("walletId", wallet); // kept beside the row: the X-WALLET-ID it came with
            rows.add(row);
        }
        System.out.println("[backend] " + (sources == null ? 0 : sources.getAsJsonArray().size()) + " log rows from "
                + lower(email) + " (wallet " + wallet + ")");
        return ok(null);
    }

    // ---- tickets ----

    private List<String> issue(User u, JsonArray arr) {
        List<String> ids = new ArrayList<>();
        for (JsonElement el : arr) {
            JsonObject o = el.getAsJsonObject().deepCopy();
            Ticket t = new Ticket();
            String id = str(o, "ticketId");
            t.id = id == null || tickets.containsKey(id) ? "TCK" + String.format("%06d", ++ticketSeq) : id;
            t.pin = o.has("ticketInfo") ? str(o, "ticketInfo") : Integer.toString(1000 + RANDOM.nextInt(9000));
            t.clear = o.has("barcode") ? str(o, "barcode") : String.format("%012d", (long) (RANDOM.nextDouble() * 1e12));
            t.eventId = str(o, "eventId");
            t.issuedTo = u.userId;
            for (String k : new String[]{"ticketId", "ticketInfo", "barcode"}) o.remove(k);
            if (!o.has("ticketNumber")) o.addProperty("ticketNumber", t.id);
            for (String k : new String[]{"openingTime", "kickoffTime"}) if (o.has(k)) o.addProperty(k, resolveTime(str(o, k)));
            t.info = o;
            TicketInfo chain = new TicketInfo(str(o, "category"), str(o, "amount"), t.clear, str(o, "entrance"),
                    str(o, "gate"), str(o, "block"), str(o, "row"), str(o, "seat"), t.eventId, str(o, "fileNumber"),
                    str(o, "ticketNumber"), str(o, "kickoffTime"), str(o, "type"));
            ledger.run(TxApi.issueTicket(u.userId, t.id, TxApiHelper.serializeTicketInfo(chain)));
            t.enc = BarcodeCipher.encrypt(t.clear, t.pin, u.userId, t.eventId);
            tickets.put(t.id, t);
            ids.add(t.id);
            push(u, "BC001", "A ticket for " + str(o, "matchName") + " was issued to you", t.id, null, u.email, null);
        }
        return ids;
    }

    /** The ticket as the app reads it (TicketResponse), from the ledger's data and the server's per-ticket info. */
    private JsonObject ticketJson(Ticket t) {
        TicketData d = ledger.get(t.id);
        JsonObject o = t.info.deepCopy();
        TicketInfo chain = TxApiHelper.deserializeTicketInfo(d.getTicketInfo());
        String[] chainValues = {chain.getCategory(), chain.getAmount(), chain.getEntrance(), chain.getGate(),
                chain.getBlock(), chain.getRow(), chain.getSeat(), chain.getEventId(), chain.getFileNumber(),
                chain.getTicketNumber(), chain.getDate(), chain.getType()};
        for (int i = 0; i < CHAIN_KEYS.length; i++) if (chainValues[i] != null) o.addProperty(CHAIN_KEYS[i], chainValues[i]);
        o.addProperty("ticketId", d.getTicketId());
        o.addProperty("ticketState", d.getTicketState().name().toLowerCase());
        o.addProperty("ticketStatus", t.issuedTo.equals(ledger.ownerOf(t.id)) ? "INJECTED" : "RECEIVED");
        o.addProperty("ticketInfo", t.pin);
        o.addProperty("barcode", t.enc);
        o.addProperty("transferDate", t.transferDate);
        o.add("holder", t.holder);
        if (!o.has("ticketDetails")) o.add("ticketDetails", new JsonArray());
        if (!o.has("barcodePosition")) o.addProperty("barcodePosition", "CENTER");
        return o;
    }

    private void transfer(User from, User to, Ticket t, String tx) {
        JsonObject snapshot = ticketJson(t);
        ledger.run(tx);
        t.transferDate = now();
        t.holder = null;
        t.enc = BarcodeCipher.encrypt(t.clear, t.pin, to.userId, t.eventId); // the key's salt is the owner's id
        snapshot.addProperty("transferDate", t.transferDate);
        histories.add(new Transfer(from.userId, to.email, snapshot));
        push(to, "BC002", "You received a ticket from " + from.email, t.id, from.email, to.email, null);
    }

    /** Runs the transfers that waited for this new user; each is a ticket received. */
    private int completePendings(User r) {
        int n = 0;
        for (Iterator<Pending> it = pendings.iterator(); it.hasNext(); ) {
            Pending pd = it.next();
            if (pd.to.equals(r.userId)) {
                it.remove();
                User from = byUserId(pd.from);
                Ticket t = tickets.get(pd.ticketId);
                if (from != null && from.userId.equals(ledger.ownerOf(t.id)) && ledger.get(t.id).getTicketState() == TicketState.VALID) {
                    transfer(from, r, t, pd.tx);
                    push(from, "BC009", r.email + " accepted your ticket " + t.id, t.id, from.email, r.email, null);
                    n++;
                }
            }
        }
        return n;
    }

    private JsonArray fileTickets(String email) {
        String text = null;
        Path f = Paths.get(ticketsFile);
        try (InputStream in = Files.exists(f) ? Files.newInputStream(f) : BackendServer.class.getResourceAsStream("tickets.json")) {
            text = in == null ? null : read(in);
        } catch (IOException e) {
            System.out.println("[backend] can't read " + ticketsFile + ": " + e);
        }
        if (text == null) {
            System.out.println("[backend] no tickets file (" + ticketsFile + ")");
            return new JsonArray();
        }
        JsonElement e = parse(text).getAsJsonObject().get(email);
        return e != null && e.isJsonArray() ? e.getAsJsonArray().deepCopy() : new JsonArray();
    }

    // ---- helpers ----

    private User newUser(String email) {
        User u = new User();
        u.email = email;
        u.userId = "U" + Long.toString(Math.abs(RANDOM.nextLong()) % 1_000_000_000_000L + 1_000_000_000_000L).substring(1);
        users.put(email, u);
        return u;
    }

    private User byWallet(String wallet) {
        for (User u : users.values()) if (wallet != null && wallet.equals(u.wallet)) return u;
        return null;
    }

    private User byUserId(String userId) {
        for (User u : users.values()) if (u.userId.equals(userId)) return u;
        return null;
    }

    private Pending pendingOf(String ticketId) {
        for (Pending pd : pendings) if (pd.ticketId.equals(ticketId)) return pd;
        return null;
    }

    private JsonObject person(User u) {
        JsonObject o = u.details.deepCopy();
        o.addProperty("email", u.email);
        o.addProperty("userId", u.userId);
        return o;
    }

    private void push(User u, String code, String alert, String ticketId, String from, String to, String walletId) {
        JsonObject aps = json("alert", alert, "code", code, "from", from, "phoneNumber", u.details.get("phonenumber"),
                "ticketId", ticketId, "to", to, "userId", u.userId, "walletId", walletId != null ? walletId : u.wallet);
        Map<String, String> data = new HashMap<>();
        data.put("default", json("aps", aps).toString());
        pushes.computeIfAbsent(u.email, k -> new ArrayList<>()).add(data);
        System.out.println("[backend] push " + code + " to " + u.email + ": " + alert);
    }

    private static Reply error500() {
        return new Reply(500, json("correlationId", UUID.randomUUID().toString()));
    }

    private static Reply ok(JsonElement body) {
        return new Reply(200, body);
    }

    /** A JSON object from key, value pairs (values: JsonElement, Number, Boolean, String or null). */
    private static JsonObject json(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v) : v instanceof Boolean ? new JsonPrimitive((Boolean) v)
                    : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    private static JsonArray strings(String[] values) {
        JsonArray a = new JsonArray();
        for (String v : values) a.add(v);
        return a;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    @SuppressWarnings("deprecation") // Gson 2.8.5 has no static JsonParser.parseString
    private static JsonElement parse(String json) {
        return new JsonParser().parse(json);
    }

    private static String lower(String s) {
        return s == null ? null : s.trim().toLowerCase();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** "today+N HH:mm[:ss]" in the data file: a time N days from today; other values stay as written. */
    private static String resolveTime(String value) {
        Matcher mt = RELATIVE_TIME.matcher(value.trim());
        if (!mt.matches()) return value;
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, mt.group(1) == null ? 0 : Integer.parseInt(mt.group(1)));
        c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(mt.group(2)));
        c.set(Calendar.MINUTE, Integer.parseInt(mt.group(3)));
        c.set(Calendar.SECOND, mt.group(4) == null ? 0 : Integer.parseInt(mt.group(4)));
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime());
    }

    private static String decodeTx(String data) {
        try {
            return data == null ? null : new String(Base64.getMimeDecoder().decode(data), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** The app version from "Mercury-Agent: <competition code>/<version name>". */
    private static String agentVersion(String agent) {
        return agent == null || agent.isEmpty() ? null : agent.substring(agent.lastIndexOf('/') + 1);
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("[^0-9]+"), y = b.split("[^0-9]+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != q) return p < q ? -1 : 1;
        }
        return 0;
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        if (body.isEmpty() || body.trim().startsWith("{")) return form;
        for (String pair : body.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) form.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return form;
    }

    private static String queryParam(String rawQuery, String name) throws IOException {
        return rawQuery == null ? null : parseForm(rawQuery).get(name);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
