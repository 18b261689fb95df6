/*
 * Wraps each backend call and stores server results in local tables for pending transfers,
 * transfer history and logs. Every network method builds a client through RetrofitProvider from
 * the platform and version, creates an ApiInterface proxy and returns its Single. Most of them
 * pass the session's ID token and the device uuid from the CredentialStore. The persistence
 * methods take a response, write rows through the DAOs held by the application object and return a
 * Single that emits true, passes the response on, or fails with the caught exception. When
 * READ_CONTACTS is granted, recipient emails are matched to device contacts. Logs go through
 * buildLogRequest, then sendLog, then clearLogsAfterSend with the same request.
 */
package com.mimerel.blockchain.mobile.android.uefa.network;

import androidx.core.content.ContextCompat;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract;

import io.reactivex.Single;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession;
import com.google.gson.Gson;
import com.mimerel.blockchain.mobile.android.uefa.UefaBlockchainApplication;
import com.mimerel.blockchain.mobile.android.uefa.dao.History;
import com.mimerel.blockchain.mobile.android.uefa.dao.HistoryDao;
import com.mimerel.blockchain.mobile.android.uefa.dao.Log;
import com.mimerel.blockchain.mobile.android.uefa.dao.LogDao;
import com.mimerel.blockchain.mobile.android.uefa.dao.Pending;
import com.mimerel.blockchain.mobile.android.uefa.dao.PendingDao;
import com.mimerel.blockchain.mobile.android.uefa.helpers.AppLogger;
import com.mimerel.blockchain.mobile.android.uefa.helpers.CommonUtils;
import com.mimerel.blockchain.mobile.android.uefa.helpers.keystore.CredentialStore;
import com.mimerel.blockchain.mobile.android.uefa.json.AccountResponse;
import com.mimerel.blockchain.mobile.android.uefa.json.CheckStatusResponse;
import com.mimerel.blockchain.mobile.android.uefa.json.CheckVersionResponse;
import com.mimerel.blockchain.mobile.android.uefa.json.ConfigurationResponse;
import com.mimerel.blockchain.mobile.android.uefa.json.HistoryListResponse;
import com.mimerel.blockchain.mobile.android.uefa.json.HistoryResponse;
import com.mimerel.blockchain.mobile.android.uefa.json.LogRequest;
import com.mimerel.blockchain.mobile.android.uefa.json.PendingListResponse;
import com.mimerel.blockchain.mobile.android.uefa.json.PendingResponse;
import com.mimerel.blockchain.mobile.android.uefa.json.RecipientResponse;
import com.mimerel.blockchain.mobile.android.uefa.json.RegisterResponse;
import com.mimerel.blockchain.mobile.android.uefa.json.SpectatorDetailRequest;
import com.mimerel.blockchain.mobile.android.uefa.json.SpectatorDetailResponse;
import com.mimerel.blockchain.mobile.android.uefa.json.TicketHolderRequest;
import com.mimerel.blockchain.mobile.android.uefa.json.TicketListResponse;
import com.mimerel.blockchain.mobile.android.uefa.json.TicketResponse;
import com.mimerel.blockchain.mobile.android.uefa.json.UpdateDeviceResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.HttpException;
import retrofit2.Response;

/**
 * All members are static and the class holds no fields, so a new client is built on every network
 * call and no client instance is shared between calls.
 */
public class ApiRequests {

    /**
     * Sends the holder update for one ticket. The session ID token fills both the first and the
     * third argument of the interface method, with the device uuid between them, as in most calls
     * below. Unlike its siblings it writes no log line first.
     */
    public static Single<Response<Void>> updateTicketHolder(String platform, String version, CredentialStore credentialStore,
                                                       CognitoUserSession cognitoUserSession, String ticketId,
                                                       TicketHolderRequest ticketHolderRequest) {
        return RetrofitProvider.createRetrofit(platform, version).create(ApiInterface.class)
                .updateTicketHolder(cognitoUserSession.getIdToken().getJWTToken(), credentialStore.getUuid(),
                        cognitoUserSession.getIdToken().getJWTToken(), ticketId, ticketHolderRequest);
    }

    /**
     * Fetches the transfer history list that saveHistory later writes into the local history
     * table.
     */
    public static Single<HistoryListResponse> getTransferHistories(String platform, String version, CredentialStore credentialStore, CognitoUserSession cognitoUserSession) {
        // Only a fixed placeholder text reaches the logger. The token value itself is not passed
        // here, and the same holds for every such log line in this class.
        AppLogger.logInfo(ApiRequests.class, "Id Token: [redacted]");
        return RetrofitProvider.createRetrofit(platform, version).create(ApiInterface.class)
                .getTransferHistories(cognitoUserSession.getIdToken().getJWTToken(), credentialStore.getUuid(), cognitoUserSession.getIdToken().getJWTToken());
    }

    /**
     * Reports this device to the backend, identified by the session ID token and the uuid read
     * from the credential store.
     */
    public static Single<UpdateDeviceResponse> updateDevice(String platform, String version, CredentialStore credentialStore, CognitoUserSession cognitoUserSession) {
        AppLogger.logInfo(ApiRequests.class, "Id Token: [redacted]");
        return RetrofitProvider.createRetrofit(platform, version).create(ApiInterface.class)
                .updateDevice(cognitoUserSession.getIdToken().getJWTToken(), credentialStore.getUuid(), cognitoUserSession.getIdToken().getJWTToken());
    }

    /**
     * The interface method behind this call is getUserInfo, the read counterpart of the
     * updateUserInfo call used by updateSpectatorDetail.
     */
    public static Single<SpectatorDetailResponse> getSpectatorInfo(String platform, String version, CredentialStore credentialStore, CognitoUserSession cognitoUserSession) {
        AppLogger.logInfo(ApiRequests.class, "Id Token: [redacted]");
        return RetrofitProvider.createRetrofit(platform, version).create(ApiInterface.class)
                .getUserInfo(cognitoUserSession.getIdToken().getJWTToken(), credentialStore.getUuid(), cognitoUserSession.getIdToken().getJWTToken());
    }

    /**
     * Fetches the pending transfers that savePendingList merges into the local pending table.
     */
    public static Single<PendingListResponse> getPendingTransfers(String platform, String version, CredentialStore credentialStore, CognitoUserSession cognitoUserSession) {
        AppLogger.logInfo(ApiRequests.class, "Id Token: [redacted]");
        return RetrofitProvider.createRetrofit(platform, version).create(ApiInterface.class)
                .getListTicketPendingTransfer(cognitoUserSession.getIdToken().getJWTToken(), credentialStore.getUuid(), cognitoUserSession.getIdToken().getJWTToken());
    }

    /**
     * Spreads the nested spectator detail over separate arguments in the order the interface
     * expects: phone, first name, last name, birth date, nationality, id number, title, two
     * consent flags and two extra fields. getSpectatorDetail() is read once per field and must not
     * be null. Adding a field means changing the interface signature as well.
     */
    public static Single<Response<Void>> updateSpectatorDetail(String platform, String version, CredentialStore credentialStore,
                                                          CognitoUserSession cognitoUserSession, SpectatorDetailRequest spectatorDetailRequest) {
        AppLogger.logInfo(ApiRequests.class, "Id Token: [redacted]");
        return RetrofitProvider.createRetrofit(platform, version).create(ApiInterface.class)
                .updateUserInfo(cognitoUserSession.getIdToken().getJWTToken(), credentialStore.getUuid(),
                        cognitoUserSession.getIdToken().getJWTToken(), spectatorDetailRequest.getSpectatorDetail().getPhoneNumber(),
                        spectatorDetailRequest.getSpectatorDetail().getFirsName(),
                        spectatorDetailRequest.getSpectatorDetail().getLastName(),
                        spectatorDetailRequest.getSpectatorDetail().getDateOfBirth(),
                        spectatorDetailRequest.getSpectatorDetail().getNationality(),
                        spectatorDetailRequest.getSpectatorDetail().getIdNumber(),
                        spectatorDetailRequest.getSpectatorDetail().getTitle(),
                        spectatorDetailRequest.getSpectatorDetail().getAcceptUEFAEmail(),
                        spectatorDetailRequest.getSpectatorDetail().getAcceptOtherFAEmail(),
                        spectatorDetailRequest.getSpectatorDetail().getExtrainfo1(),
                        spectatorDetailRequest.getSpectatorDetail().getExtrainfo2());
    }

    /**
     * Takes the wallet id directly instead of reading the uuid from a CredentialStore, and passes
     * the push token last. The result keeps the Response wrapper so the caller can read the HTTP
     * code and not just the body.
     */
    public static Single<Response<CheckStatusResponse>> checkStatus(String platform, String version, String walletId, String pushToken, CognitoUserSession cognitoUserSession) {
        return RetrofitProvider.createRetrofit(platform, version).create(ApiInterface.class)
                .checkStatus(cognitoUserSession.getIdToken().getJWTToken(), walletId, cognitoUserSession.getIdToken().getJWTToken(), pushToken);
    }

    /**
     * The email is URL-encoded as UTF-8 before sending. The declared exception comes from
     * URLEncoder and does not occur with "UTF-8".
     */
    public static Single<Response<Void>> sendLog(final String platform, String version, String email, String walletId, LogRequest logRequest) throws UnsupportedEncodingException {
        // No session token is sent here. Only the encoded email and the wallet id identify the
        // sender of the logs.
        return RetrofitProvider.createRetrofit(platform, version).create(ApiInterface.class)
                .sendLog(URLEncoder.encode(email, "UTF-8"), walletId, logRequest);
    }

    /**
     * The log rows are read from the table when this method is called, not when the Single is
     * subscribed to. The Single then emits that same request object. Handing the same request to
     * clearLogsAfterSend lets it delete exactly the rows that were sent.
     */
    public static Single<LogRequest> buildLogRequest(UefaBlockchainApplication applicationContext) {
        List<Log> sources = applicationContext.getLogDao().loadAll();
        LogRequest logRequest = new LogRequest();
        logRequest.setSources(sources);
        return Single.create(emitter -> {
            emitter.onSuccess(logRequest);
        });
    }

    /**
     * The sent logs are cleared only after a 200 or 201 response; logs stored while the request was
     * under way stay for the next send. Any other code keeps the logs and fails
     * with an HttpException wrapping the response. A failing delete is passed on as the error.
     */
    public static Single<Boolean> clearLogsAfterSend(Response<Void> response, LogRequest sent, UefaBlockchainApplication applicationContext) {
        if (response.code() == 200 || response.code() == 201) {
            try {
                LogDao logDao = applicationContext.getLogDao();
                logDao.deleteInTx(sent.getSources());
            } catch (Exception e) {
                // The exception is wrapped in a failing Single rather than thrown, so the caller's
                // chain receives it as an error signal.
                return Single.create(emitter -> {
                    emitter.onError(e);
                });
            }
            return Single.create(emitter -> {
                emitter.onSuccess(true);
            });
        } else {
            int httpCode = response.code();
            // Only the status code is logged. The HttpException below carries the whole response
            // for the subscriber.
            AppLogger.logDebug(ApiRequests.class, "Send log fail with code: " + httpCode);
            return Single.create(emitter -> {
                emitter.onError(new HttpException(response));
            });
        }
    }

    /**
     * The tokens are passed as given, whereas the other calls read the ID token from the session.
     */
    public static Single<TicketListResponse> getTicketList(String platform, String version, String token, String walletId, String idToken, String transactionData) {
        AppLogger.logInfo(ApiRequests.class, "Id Token: [redacted]");
        return RetrofitProvider.createRetrofit(platform, version).create(ApiInterface.class)
                .getTicketList(token, walletId, idToken, transactionData);
    }

    /**
     * The email and language are URL-encoded as UTF-8 before being passed on. Encoding happens
     * before any request is made.
     */
    public static Single<AccountResponse> getAccountId(String platform, String version, final CredentialStore credentialStore,
                                                   final CognitoUserSession cognitoUserSession, String email, String language) throws UnsupportedEncodingException {
        AppLogger.logInfo(ApiRequests.class, "Id Token: [redacted]");
        return RetrofitProvider.createRetrofit(platform, version).create(ApiInterface.class)
                .getAccountId(URLEncoder.encode(email, "UTF-8"),
                        URLEncoder.encode(language, "UTF-8"),
                        cognitoUserSession.getIdToken().getJWTToken(), credentialStore.getUuid(), cognitoUserSession.getIdToken().getJWTToken());
    }

    /**
     * The transaction data string is passed as given, with no encoding, as the last argument after
     * the two token slots and the uuid.
     */
    public static Single<Response<Void>> transferTicket(String platform, String version, CredentialStore credentialStore,
                                                    CognitoUserSession cognitoUserSession, String transactionData) {
        AppLogger.logInfo(ApiRequests.class, "Id Token: [redacted]");
        return RetrofitProvider.createRetrofit(platform, version).create(ApiInterface.class)
                .transferTicket(cognitoUserSession.getIdToken().getJWTToken(), credentialStore.getUuid(), cognitoUserSession.getIdToken().getJWTToken(), transactionData);
    }

    /**
     * Stores a pending row for a ticket that was just handed over, then passes the given response
     * on unchanged, so this can sit between the transfer call and later steps of a chain. Any
     * exception while building or saving the row turns into a failing Single, and the response is
     * then dropped.
     */
    public static Single<Response<?>> savePendingTransfer(Response<?> response, UefaBlockchainApplication applicationContext,
                                                     String contactId, String contactName, String email, TicketResponse ticketResponse) {
        try {
            Pending pending = new Pending();
            pending.setEmail(email);
            // A null contact id is stored as "-1", the same marker the other paths in this class
            // use when no device contact matches a recipient.
            pending.setContactId(contactId == null ? String.valueOf(-1) : contactId);
            pending.setContactName(contactName);

            pending.setTicketId(ticketResponse.getTicketId());
            // Here the match id is taken from the ticket's event id, whereas buildPending reads
            // the ticket's own match id.
            pending.setMatchId(ticketResponse.getEventId());
            // The transfer date is the device's current time, written in the same "yyyy.MM.dd
            // HH:mm:ss" shape that buildPending produces from server dates. Rows from both paths
            // therefore hold the same text layout.
            String currentDate = CommonUtils.formatDate("yyyy.MM.dd HH:mm:ss", new Date(), Locale.ENGLISH);
            pending.setTransferDate(currentDate);

            pending.setAmount(ticketResponse.getAmount());
            pending.setBannerUrl(ticketResponse.getBannerUrl());
            pending.setBarcode(ticketResponse.getBarcode());
            pending.setBlock(ticketResponse.getBlock());
            pending.setCategory(ticketResponse.getCategory());
            pending.setCurrency(ticketResponse.getCurrency());
            pending.setEntrance(ticketResponse.getEntrance());
            pending.setExternalEntrace(ticketResponse.getExternalEntrace());
            pending.setGate(ticketResponse.getGate());
            pending.setRow(ticketResponse.getRow());
            pending.setSeat(ticketResponse.getSeat());
            pending.setEventId(ticketResponse.getEventId());
            pending.setFileNumber(ticketResponse.getFileNumber());
            pending.setTicketNumber(ticketResponse.getTicketNumber());
            pending.setType(ticketResponse.getType());
            pending.setSubTargetGroup(ticketResponse.getSubTargetGroup());
            pending.setTariff(ticketResponse.getTariff());
            pending.setTeamACode(ticketResponse.getTeamACode());
            pending.setTeamBCode(ticketResponse.getTeamBCode());
            pending.setMatchName(ticketResponse.getMatchName());
            pending.setKickoffTime(ticketResponse.getKickoffTime());
            pending.setOpeningTime(ticketResponse.getOpeningTime());
            pending.setVenueCode(ticketResponse.getVenueCode());
            pending.setVenueInfoUrl(ticketResponse.getVenueInfoUrl());
            pending.setMainImageUrl(ticketResponse.getMainImageUrl());
            pending.setVenueUrl(ticketResponse.getVenueUrl());
            // Ticket details are stored as a Gson JSON string. When they are absent the field is
            // left unset, not filled with a JSON null.
            if (ticketResponse.getTicketDetails() != null) {
                pending.setTicketDetails(new Gson().toJson(ticketResponse.getTicketDetails()));
            }
            // With insertOrReplace, an existing row with the same primary key is overwritten
            // instead of making the insert fail.
            applicationContext.getPendingDao().insertOrReplace(pending);
        } catch (Exception e) {
            return Single.create(emitter -> {
                emitter.onError(e);
            });
        }

        // Reached only after a successful insert. The caller's response is emitted unchanged.
        return Single.just(response);
    }

    /**
     * Only the session ID token and the wallet id passed in identify the caller here. The
     * CredentialStore is not read.
     */
    public static Single<Response<Void>> cancelPending(String platform, String version, String walletId, CognitoUserSession cognitoUserSession, String recipientEmail, String ticketId) {
        AppLogger.logInfo(ApiRequests.class, "Id Token: [redacted]");
        return RetrofitProvider.createRetrofit(platform, version).create(ApiInterface.class)
                .cancelPending(cognitoUserSession.getIdToken().getJWTToken(), walletId, cognitoUserSession.getIdToken().getJWTToken(), recipientEmail, ticketId);
    }

    /**
     * Replaces the whole local history table with the server's list. The stored rows are deleted
     * only after both the response and its history list are known to be non-null, so a response
     * without a list leaves the table as it was.
     */
    public static Single<Boolean> saveHistory(final HistoryListResponse historyListResponse, final UefaBlockchainApplication applicationContext) {
        HistoryDao historyDao = applicationContext.getHistoryDao();
        if (historyListResponse == null) {
            return null;
        }
        try {
            List<History> localHistories = historyDao.loadAll();
            List<HistoryResponse> externalHistories = historyListResponse.getHistory();
            if (externalHistories == null) {
                return null;
            }
            // Every stored row is deleted before the new rows are inserted, and the two are
            // separate DAO calls. If building or inserting then throws, the deleted rows are not
            // restored, and the error is logged and emitted below.
            historyDao.deleteInTx(localHistories);
            // Contacts are queried only when the READ_CONTACTS permission is granted. Without it,
            // every row gets contact id "-1" and the recipient email as its name.
            if (ContextCompat.checkSelfPermission(applicationContext.getApplicationContext(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                insertHistoryWithContacts(historyDao, externalHistories, applicationContext.getApplicationContext());
            } else {
                insertHistoryWithoutContacts(historyDao, externalHistories);
            }
        } catch (Exception e) {
            String err = e.getMessage();
            AppLogger.logErrorWithCause(ApiRequests.class, e, "Error: " + err);
            return Single.create(emitter -> {
                emitter.onError(e);
            });
        }
        return Single.create(emitter -> {
            emitter.onSuccess(true);
        });
    }

    /**
     * Builds one History row per ticket of each history entry and inserts them all in one batch.
     * For example, entries with 2 and 3 tickets give 5 rows, all with contact id "-1" and the
     * entry's recipient as the contact name. getTickets() must not return null.
     */
    @SuppressLint("SimpleDateFormat")
    private static void insertHistoryWithoutContacts(HistoryDao dao, List<HistoryResponse> externalHistories) {
        List<History> targets = new ArrayList<>();

        for (HistoryResponse externalHistory : externalHistories) {
            for (final TicketResponse ticketResponse : externalHistory.getTickets()) {
                targets.add(buildHistory(externalHistory, ticketResponse, "-1", externalHistory.getRecipient()));
            }
        }
        dao.insertInTx(targets);
    }

    /**
     * Has the same row shape as the variant without contacts, but the contact lookup runs inside
     * the ticket loop. An entry with three tickets therefore queries the contacts provider three
     * times for the same recipient.
     */
    @SuppressLint("SimpleDateFormat")
    private static void insertHistoryWithContacts(HistoryDao dao, List<HistoryResponse> externalHistories, Context context) {
        List<History> targets = new ArrayList<>();

        for (HistoryResponse externalHistory : externalHistories) {
            for (final TicketResponse ticketResponse : externalHistory.getTickets()) {
                // Query local contacts to map recipient email with internal contact_id
                Cursor c = context.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                        new String[]{ContactsContract.CommonDataKinds.Email.DISPLAY_NAME, ContactsContract.CommonDataKinds.Email.DATA1, ContactsContract.CommonDataKinds.Email.CONTACT_ID},
                        ContactsContract.CommonDataKinds.Email.DATA1 + " = ?", new String[]{externalHistory.getRecipient()}, ContactsContract.CommonDataKinds.Email.DATA1 + " LIMIT 1");

                // When the exact match finds nothing, a second query uses LIKE with a leading "%".
                // It matches any stored email that ends with the recipient text, for example one
                // with extra characters in front of the same address. A null cursor skips this
                // retry and leaves the defaults below.
                if (c != null && c.getCount() == 0) {
                    c.close();
                    c = context.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                            new String[]{ContactsContract.CommonDataKinds.Email.DISPLAY_NAME, ContactsContract.CommonDataKinds.Email.DATA1, ContactsContract.CommonDataKinds.Email.CONTACT_ID},
                            ContactsContract.CommonDataKinds.Email.DATA1 + " LIKE ?", new String[]{"%" + externalHistory.getRecipient()}, ContactsContract.CommonDataKinds.Email.DATA1 + " LIMIT 1");
                }

                // These defaults are used when no contact row is found or the cursor is null:
                // contact id "-1" and the recipient email shown as the name.
                String contactId = "-1";
                String contactName = externalHistory.getRecipient();
                int colNameIndex = 0;
                int colIdIndex = 0;
                if (c != null) {
                    colNameIndex = c.getColumnIndex(ContactsContract.CommonDataKinds.Email.DISPLAY_NAME);
                    colIdIndex = c.getColumnIndex(ContactsContract.CommonDataKinds.Email.CONTACT_ID);
                }

                // With LIMIT 1 the loop runs at most once, and it keeps the values of the last row
                // it visits. The cursor is closed on both branches, and the first cursor was
                // already closed before the retry.
                if (c != null && c.moveToFirst()) {
                    do {
                        contactId = c.getString(colIdIndex);
                        contactName = c.getString(colNameIndex);
                    } while (c.moveToNext());
                    c.close();
                } else if (c != null) {
                    c.close();
                }

                targets.add(buildHistory(externalHistory, ticketResponse, contactId, contactName));
            }
        }
        dao.insertInTx(targets);
    }

    /**
     * Maps one ticket of one history entry to a History row. The ticket's transfer date must not
     * be null, because split is called on it before any check.
     */
    private static History buildHistory(HistoryResponse externalHistory, TicketResponse ticketResponse, String contactId, String contactName) {
        String category = ticketResponse.getCategory();
        String or_date = ticketResponse.getTransferDate();
        String[] splitDates = or_date.split(" ");

        History row = new History();
        row.setEmail(externalHistory.getRecipient());
        row.setContactName(contactName);
        row.setTicketId(ticketResponse.getTicketId());

        String ticketObtained = "";

        // A transfer date shaped like "yyyy-MM-dd HH:mm:ss" splits on its space into two parts,
        // and the first part is re-rendered as "yyyy.MM.dd" for the ticket date. Any other number
        // of space-separated parts, such as a date with no time, leaves the ticket date as "".
        if (splitDates.length == 2) {
            ticketObtained = CommonUtils.patternDateConverter("yyyy-MM-dd",
                    "yyyy.MM.dd", splitDates[0], Locale.ENGLISH);
        }

        row.setTicketDate(ticketObtained);
        // The full date is converted from the whole original string, keeping the time, into the
        // "yyyy.MM.dd HH:mm:ss" shape also used for pending rows.
        ticketObtained = CommonUtils.patternDateConverter("yyyy-MM-dd HH:mm:ss",
                "yyyy.MM.dd HH:mm:ss", or_date, Locale.ENGLISH);
        row.setTicketDateFull(ticketObtained);
        row.setCategory(category);
        row.setTicketNumber(String.valueOf(1));
        row.setDateCreated(new Date());
        row.setContactId(contactId);

        row.setMatchName(ticketResponse.getMatchName());
        row.setKickoffTime(ticketResponse.getKickoffTime());
        row.setOpeningTime(ticketResponse.getOpeningTime());
        row.setTeamACode(ticketResponse.getTeamACode());
        row.setTeamBCode(ticketResponse.getTeamBCode());
        row.setRow(ticketResponse.getRow());
        row.setSeat(ticketResponse.getSeat());
        row.setBlock(ticketResponse.getBlock());
        row.setGate(ticketResponse.getGate());
        row.setEntrance(ticketResponse.getEntrance());
        row.setExternalEntrace(ticketResponse.getExternalEntrace());
        row.setVenueCode(ticketResponse.getVenueCode());
        row.setTicketNumber(ticketResponse.getTicketNumber());
        row.setFileNumber(ticketResponse.getFileNumber());
        row.setTariff(ticketResponse.getTariff());
        row.setSubTargetGroup(ticketResponse.getSubTargetGroup());

        row.setAmount(ticketResponse.getAmount());
        row.setCurrency(ticketResponse.getCurrency());
        row.setMatchId(ticketResponse.getEventId());
        // The user id is read from a static field of the application class when the row is built.
        // Rows therefore carry whichever user id is set at the time saveHistory runs.
        row.setUserId(UefaBlockchainApplication.userId);
        row.setVenueInfoUrl(ticketResponse.getVenueInfoUrl());
        if (ticketResponse.getTicketDetails() != null) {
            row.setTicketDetails(new Gson().toJson(ticketResponse.getTicketDetails()));
        }

        // The history row's image url is filled from the ticket's main image url. The pending rows
        // keep it under mainImageUrl instead.
        row.setImageUrl(ticketResponse.getMainImageUrl());
        row.setBannerUrl(ticketResponse.getBannerUrl());
        row.setVenueUrl(ticketResponse.getVenueUrl());

        return row;
    }

    /**
     * No session token or device uuid is sent, and the email is passed as given. sendLog and
     * getAccountId, by contrast, URL-encode the email.
     */
    public static Single<Response<Void>> sendInvitation(String platform, String version, String email) {
        return RetrofitProvider.createRetrofit(platform, version).create(ApiInterface.class)
                .sendInvitation(email);
    }

    /**
     * The activation code and push token are passed as given. The Response wrapper lets the caller
     * read the status code as well as the RegisterResponse body.
     */
    public static Single<Response<RegisterResponse>> register(String platform, String version, String email, final String activationCode, final String pushToken) {
        return RetrofitProvider.createRetrofit(platform, version).create(ApiInterface.class)
                .register(email, activationCode, pushToken);
    }

    /**
     * Uses the same authentication arguments as the other session calls: the ID token twice, with
     * the device uuid between them.
     */
    public static Single<CheckVersionResponse> checkVersion(String platform, String version, CredentialStore credentialStore, CognitoUserSession cognitoUserSession) {
        AppLogger.logInfo(ApiRequests.class, "Id Token: [redacted]");
        return RetrofitProvider.createRetrofit(platform, version).create(ApiInterface.class)
                .checkVersion(cognitoUserSession.getIdToken().getJWTToken(), credentialStore.getUuid(), cognitoUserSession.getIdToken().getJWTToken());
    }

    /**
     * The flow name is URL-encoded as UTF-8. The order of the arguments differs from the other
     * calls, with the flow name first.
     */
    public static Single<Response<Void>> sendFaqsEmail(String flow, String platform, String version, CredentialStore credentialStore, CognitoUserSession cognitoUserSession) throws UnsupportedEncodingException {
        AppLogger.logInfo(ApiRequests.class, "Id Token: [redacted]");
        return RetrofitProvider.createRetrofit(platform, version).create(ApiInterface.class)
                .sendFaqsEmail(URLEncoder.encode(flow, "UTF-8"), cognitoUserSession.getIdToken().getJWTToken(), credentialStore.getUuid(), cognitoUserSession.getIdToken().getJWTToken());
    }

    /**
     * Reconciles the local pending table with the server. A stored pending row is kept only if its
     * ticket id appears, ignoring case, in ticketListResponse, which must be non-null with a
     * non-null ticket list. Then server pendings not yet stored are added. Example: stored A and
     * B, tickets A and C, server pendings A and D. B is deleted, A is skipped as already stored,
     * and D is inserted.
     */
    public static Single<Boolean> savePendingList(final PendingListResponse pendingResponse, final UefaBlockchainApplication applicationContext, TicketListResponse
            ticketListResponse) {
        PendingDao pendingDao = applicationContext.getPendingDao();
        if (pendingResponse == null) {
            return null;
        }

        try {
            List<PendingResponse> externalPendings = pendingResponse.getPendingTransferResponse();
            if (externalPendings == null) {
                return null;
            }
            List<Pending> localPendings = pendingDao.loadAll();
            List<Pending> localPendingDeleteCandidates = new ArrayList<>();

            // Each stored row is compared with every ticket, so n stored rows and m tickets give
            // up to n times m comparisons. A stored row with a null ticket id would throw here and
            // fail the whole Single.
            for (Pending localPending : localPendings) {
                boolean found = false;
                for (TicketResponse ticketResponse : ticketListResponse.getTickets()) {
                    if (localPending.getTicketId().equalsIgnoreCase(ticketResponse.getTicketId())) {
                        found = true;
                        break;
                    }
                }

                if (!found) {
                    localPendingDeleteCandidates.add(localPending);
                }
            }
            // Deletion runs before the inserts. Surviving rows are then skipped by the ticket-id
            // check, so they keep their stored contact fields instead of taking the server's
            // values.
            pendingDao.deleteInTx(localPendingDeleteCandidates);

            // The permission decides whether recipient emails are looked up in the device contacts
            // or stored with contact id "-1".
            if (ContextCompat.checkSelfPermission(applicationContext.getApplicationContext(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                insertPendingWithContacts(pendingDao, externalPendings, applicationContext.getApplicationContext());
            } else {
                insertPendingWithoutContacts(pendingDao, externalPendings);
            }
        } catch (Exception e) {
            String err = e.getMessage();
            AppLogger.logErrorWithCause(ApiRequests.class, e, "Error: " + err);
            return Single.create(emitter -> {
                emitter.onError(e);
            });
        }
        return Single.create(emitter -> {
            emitter.onSuccess(true);
        });
    }

    /**
     * For each server pending, skips tickets already in the table, looks up the recipient in the
     * contacts and builds a row. All new rows are inserted in one batch at the end. The existence
     * check sees only rows stored before this method started, not rows collected earlier in the
     * same loop.
     */
    private static void insertPendingWithContacts(PendingDao dao, List<PendingResponse> externalPendings, Context context) {
        List<Pending> targets = new ArrayList<>();

        for (PendingResponse externalPending : externalPendings) {
            // A count query runs for each server pending, and any count of at least one marks the
            // ticket as already stored. getTicket() must not be null.
            boolean existing = dao.queryBuilder().where(PendingDao.Properties.TicketId
                    .eq(externalPending.getTicket().getTicketId())).count() >= 1;

            if (existing) {
                continue; // Ticket already stored locally
            }

            // The recipient must not be null, because its email feeds both the contact queries and
            // the default name.
            RecipientResponse recipientResponse = externalPending.getRecipient();

            // Query local contacts to map recipient email with internal contact_id
            Cursor c = context.getContentResolver().query(
                    ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                    new String[]{
                            ContactsContract.CommonDataKinds.Email.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Email.DATA1,
                            ContactsContract.CommonDataKinds.Email.CONTACT_ID},
                    ContactsContract.CommonDataKinds.Email.DATA1 + " = ?",
                    new String[]{recipientResponse.getEmail()},
                    ContactsContract.CommonDataKinds.Email.DATA1 + " LIMIT 1");

            // When no exact match is found, the retry matches stored emails that end with the
            // recipient email, as in the history lookup.
            if (c != null && c.getCount() == 0) {
                c.close();
                c = context.getContentResolver().query(
                        ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                        new String[]{
                                ContactsContract.CommonDataKinds.Email.DISPLAY_NAME,
                                ContactsContract.CommonDataKinds.Email.DATA1,
                                ContactsContract.CommonDataKinds.Email.CONTACT_ID
                        },
                        ContactsContract.CommonDataKinds.Email.DATA1 + " LIKE ?",
                        new String[]{"%" + recipientResponse.getEmail()},
                        ContactsContract.CommonDataKinds.Email.DATA1 + " LIMIT 1");
            }

            // These defaults are kept when no contact row is found or the cursor is null.
            String contactId = "-1";
            String contactName = recipientResponse.getEmail();
            int colNameIndex = 0;
            int colIdIndex = 0;
            if (c != null) {
                colNameIndex = c.getColumnIndex(ContactsContract.CommonDataKinds.Email.DISPLAY_NAME);
                colIdIndex = c.getColumnIndex(ContactsContract.CommonDataKinds.Email.CONTACT_ID);
            }

            if (c != null && c.moveToFirst()) {
                do {
                    contactId = c.getString(colIdIndex);
                    contactName = c.getString(colNameIndex);
                } while (c.moveToNext());
                c.close();
            } else if (c != null) {
                c.close();
            }

            // If the matched contact has no display name, getString returns null and buildPending
            // falls back to the recipient email.
            Pending pending = buildPending(externalPending, contactId, contactName);

            targets.add(pending);
        }

        dao.insertInTx(targets);
    }

    /**
     * Passes a null contact name, so buildPending stores the recipient email as the name, with
     * contact id "-1". As in the variant with contacts, tickets already stored are skipped.
     */
    private static void insertPendingWithoutContacts(PendingDao dao, List<PendingResponse> externalPendings) {
        List<Pending> targets = new ArrayList<>();
        for (PendingResponse externalPending : externalPendings) {
            boolean existing = dao.queryBuilder().where(PendingDao.Properties.TicketId.eq(externalPending.getTicket().getTicketId())).count() >= 1;
            if (existing) {
                continue; // Ticket already stored locally
            }

            Pending pending = buildPending(externalPending, "-1", null);
            targets.add(pending);
        }
        dao.insertInTx(targets);
    }

    /**
     * Converts one server pending into a row. The transfer date goes from "yyyy-MM-dd HH:mm:ss" to
     * "yyyy.MM.dd HH:mm:ss". The match id comes from the ticket's match id, and the area is set,
     * which savePendingTransfer does not do. A null contact name falls back to the recipient
     * email.
     */
    private static Pending buildPending(PendingResponse originResponse, String contactId, String contactName) {
        RecipientResponse recipientResponse = originResponse.getRecipient();
        TicketResponse ticketResponse = originResponse.getTicket();

        String origin_date = ticketResponse.getTransferDate();
        String converted_date = CommonUtils.patternDateConverter("yyyy-MM-dd HH:mm:ss",
                "yyyy.MM.dd HH:mm:ss", origin_date, Locale.ENGLISH);

        Pending pending = new Pending();
        pending.setEmail(recipientResponse.getEmail());
        pending.setContactId(contactId);
        pending.setContactName(contactName == null ? recipientResponse.getEmail() : contactName);
        pending.setTicketId(ticketResponse.getTicketId());
        pending.setMatchId(ticketResponse.getMatchId());
        pending.setTransferDate(converted_date);
        pending.setArea(ticketResponse.getArea());
        pending.setAmount(ticketResponse.getAmount());
        pending.setBannerUrl(ticketResponse.getBannerUrl());
        pending.setBarcode(ticketResponse.getBarcode());
        pending.setBlock(ticketResponse.getBlock());
        pending.setCategory(ticketResponse.getCategory());
        pending.setCurrency(ticketResponse.getCurrency());
        pending.setEntrance(ticketResponse.getEntrance());
        pending.setExternalEntrace(ticketResponse.getExternalEntrace());
        pending.setGate(ticketResponse.getGate());
        pending.setRow(ticketResponse.getRow());
        pending.setSeat(ticketResponse.getSeat());
        pending.setEventId(ticketResponse.getEventId());
        pending.setFileNumber(ticketResponse.getFileNumber());
        pending.setTicketNumber(ticketResponse.getTicketNumber());
        pending.setType(ticketResponse.getType());
        pending.setSubTargetGroup(ticketResponse.getSubTargetGroup());
        pending.setTariff(ticketResponse.getTariff());
        pending.setTeamACode(ticketResponse.getTeamACode());
        pending.setTeamBCode(ticketResponse.getTeamBCode());
        pending.setMatchName(ticketResponse.getMatchName());
        pending.setKickoffTime(ticketResponse.getKickoffTime());
        pending.setOpeningTime(ticketResponse.getOpeningTime());
        pending.setVenueCode(ticketResponse.getVenueCode());
        pending.setVenueInfoUrl(ticketResponse.getVenueInfoUrl());
        pending.setMainImageUrl(ticketResponse.getMainImageUrl());
        pending.setVenueUrl(ticketResponse.getVenueUrl());
        if (ticketResponse.getTicketDetails() != null) {
            pending.setTicketDetails(new Gson().toJson(ticketResponse.getTicketDetails()));
        }
        return pending;
    }

    /**
     * Needs no session: only the platform and version reach the client, and the interface call
     * takes no arguments.
     */
    public static Single<ConfigurationResponse> getConfiguration(String platform, String version) {
        return RetrofitProvider.createRetrofit(platform, version).create(ApiInterface.class)
                .getConfiguration();
    }
}
