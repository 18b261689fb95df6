/*
 * Runs a background service that checks once a minute, while a user id is stored, for pending
 * transfers older than the configured period. For each one that is due, it requests a user session
 * in the background through PendingAuthHandler. onStartCommand sets up the shared fields and
 * replaces the single scheduler thread. cancelPendingObserver handles a cancel response: on
 * success it deletes the pending and broadcasts a refresh, and on a server error it goes through
 * logServerError into storeLog. storeLog inserts a diagnostic row and uploads every stored log.
 * The upload subscriptions sit in one CompositeDisposable that is disposed when the task is
 * removed or the service is destroyed.
 */
package com.mimerel.blockchain.mobile.android.uefa.service;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteConstraintException;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import com.mimerel.blockchain.android.wembley2019.R;
import com.mimerel.blockchain.mobile.android.uefa.UefaBlockchainApplication;
import com.mimerel.blockchain.mobile.android.uefa.manager.ConfigurationManager;
import com.mimerel.blockchain.mobile.android.uefa.dao.Log;
import com.mimerel.blockchain.mobile.android.uefa.dao.LogDao;
import com.mimerel.blockchain.mobile.android.uefa.dao.Pending;
import com.mimerel.blockchain.mobile.android.uefa.helpers.AppLogger;
import com.mimerel.blockchain.mobile.android.uefa.helpers.CommonUtils;
import com.mimerel.blockchain.mobile.android.uefa.helpers.auth.CognitoManager;
import com.mimerel.blockchain.mobile.android.uefa.helpers.keystore.CredentialStore;
import com.mimerel.blockchain.mobile.android.uefa.json.ErrorResponse;
import com.mimerel.blockchain.mobile.android.uefa.network.ApiRequests;
import com.mimerel.blockchain.mobile.android.uefa.screens.AbstractActivity;
import com.mimerel.blockchain.mobile.android.uefa.screens.home.pending.PendingFragment;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import retrofit2.Response;

public class CheckPendingService extends Service {

    /**
     * Together with userInfo and settings this is assigned on every onStartCommand, and the
     * scheduled task and the observers read them, so none may be used before the first start.
     */
    private UefaBlockchainApplication app;
    CredentialStore userInfo;
    /**
     * Holds the log upload subscriptions; once disposed, RxJava disposes anything added later
     * straight away, so uploads started after onTaskRemoved or onDestroy are cancelled at once.
     */
    final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Replaced on each start, so that only one check loop exists at a time.
     */
    private ScheduledExecutorService scheduler;
    private ConfigurationManager settings;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        app = (UefaBlockchainApplication) getApplicationContext();
        userInfo = new CredentialStore(this);
        settings = new ConfigurationManager(this);
        // Stopping the previous executor first keeps repeated start commands from stacking several
        // check loops.
        if (scheduler != null) {
            scheduler.shutdownNow();
            AppLogger.logInfo(CheckPendingService.class, "Check pending service stop!");
        }
        // With no stored user id the old loop stays stopped and no new one is started.
        if (userInfo.getUserId() != null) {
            // 1000 * 60 ms gives one check per minute.
            schedulePendingCheck(1000 * 60L);
        }
        // START_STICKY has the system restart the service after killing it and call onStartCommand
        // again, possibly with a null intent; the intent is not read here.
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }
        if (scheduler != null) {
            scheduler.shutdownNow();
        }
        AppLogger.logInfo(CheckPendingService.class, "reminder service stop by swipe!");
    }

    @Override
    public void onDestroy() {
        disposables.dispose();
        if (scheduler != null) {
            scheduler.shutdownNow();
        }
        super.onDestroy();
    }

    private void schedulePendingCheck(long duration) {
        // A single-thread executor runs the checks one after another and never in parallel, off
        // the main thread, so the DAO access below does not block the UI.
        scheduler = Executors.newSingleThreadScheduledExecutor();
        // With scheduleAtFixedRate, an exception escaping one run suppresses all later runs; the
        // first run comes 30 s after scheduling.
        scheduler.scheduleAtFixedRate(() -> {
            List<Pending> pendings = app.getPendingDao().loadAll();
            if (pendings != null && !pendings.isEmpty()) {
                for (Pending pending : pendings) {
                    // A transfer date that does not match yyyy.MM.dd HH:mm:ss yields null, and
                    // that pending is skipped on every run.
                    Date pendingTransferDate = CommonUtils.parseDate("yyyy.MM.dd HH:mm:ss", pending.getTransferDate(), Locale.ENGLISH);
                    if (pendingTransferDate != null) {
                        // Elapsed milliseconds since the transfer; with a period of 2 hours
                        // (7,200,000 ms), a transfer made 2 h 5 min ago (7,500,000 ms) is due.
                        long passedTime = new Date().getTime() - pendingTransferDate.getTime();
                        // the transfer period is configured in hours
                        if (passedTime >= settings.getAppConfig().getPendingTransferPeriod() * 60 * 60 * 1000) {
                            // Nothing removes the pending here, so it stays due and triggers
                            // another session request each minute until it is deleted from the
                            // table.
                            CognitoManager.getUserPool()
                                    .getUser(getString(R.string.email_prefix) + userInfo.getUsername())
                                    .getSessionInBackground(new PendingAuthHandler(this, pending));

                        }
                    }
                }
            }
        }, 30_000, duration, TimeUnit.MILLISECONDS);
    }


    /**
     * A 200 deletes the pending and tells the UI to refresh; a 500 is stored as a server error
     * log; any other code is ignored.
     */
    DisposableSingleObserver<Response<Void>> cancelPendingObserver(Pending pending) {
        return new DisposableSingleObserver<Response<Void>>() {

            @Override
            public void onSuccess(Response<Void> response) {
                AppLogger.logError(PendingFragment.class, "onNext: cancel pending");
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    app.getPendingDao().delete(pending);

                    // Sent only inside the app; the extra marks the refresh as coming from pending
                    // handling.
                    Intent data = new Intent("refreshTabAction");
                    data.putExtra("isFromHandlePending", true);
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(data);
                } else if (response.code() == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                    logServerError(response);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                String errorMessage = throwable.getMessage();
                AppLogger.logErrorWithCause(PendingFragment.class, throwable, "onError: " + errorMessage);
            }
        };
    }

    public void storeLog(String message, String activationstatus, String correlationId) {
        // Without a signed-in user id nothing is stored and nothing is sent.
        if (UefaBlockchainApplication.userId == null) {
            return;
        }

        LogDao logDao = app.getLogDao();

        // The Z pattern appends the numeric zone offset, such as +0200.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ENGLISH);

        Log log = new Log();

        log.setUserId(UefaBlockchainApplication.userId);
        // The email field carries the device token, not an address.
        log.setEmail(UefaBlockchainApplication.deviceToken);
        log.setTicketId("");
        log.setBeaconName("");
        log.setPlatform("ANDROID");
        log.setOsVersion(android.os.Build.VERSION.RELEASE);
        log.setPhonemodel(CommonUtils.getDeviceName());
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            log.setAppVersion(pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            AppLogger.logErrorWithCause(CheckPendingService.class, e, "Can not find package name");
        }
        log.setAppName(getString(R.string.app_name));
        log.setTime(sdf.format(new Date()));
        log.setMessage(message);
        log.setActivationstatus(activationstatus);
        log.setDuration(1L);
        log.setIsPending(false);
        // The beacon status field receives the same formatted time stamp as the time field.
        log.setBeaconStatus(sdf.format(new Date()));
        log.setCorrelationId(correlationId);
        // The insert runs on the caller's thread; a unique-constraint failure is only logged, and
        // the already stored logs are still sent.
        try {
            logDao.insert(log);
            AppLogger.logInfo(AbstractActivity.class, "Log store");
        } catch (SQLiteConstraintException e) {
            AppLogger.logWarningWithCause(AbstractActivity.class, e ,"Unique constrain failed detect");
        }

        // Every stored log is uploaded, not only the one just inserted.
        List<Log> logs = app.getLogDao().loadAll();
        boolean noLogs = logs.isEmpty();
        if (!noLogs) {
            // subscribeOn moves building and sending onto the io scheduler, and observeOn keeps
            // the result callbacks there too. The send response and the request then go to
            // clearLogsAfterSend, whose Boolean result reaches onSuccess.
            disposables.add(ApiRequests.buildLogRequest(app)
                    .subscribeOn(Schedulers.io())
                    .flatMap(request -> ApiRequests
                            .sendLog(
                                    getString(R.string.competition_code),
                                    CommonUtils.getAppVersionName(getApplicationContext()),
                                    userInfo.getUsername(),
                                    userInfo.getUuid(),
                                    request)
                            .flatMap(response -> ApiRequests
                                    .clearLogsAfterSend(response, request, app)))
                    .observeOn(Schedulers.io())
                    .subscribeWith(new DisposableSingleObserver<Boolean>() {
                        @Override
                        public void onSuccess(Boolean value) {
                            AppLogger.logError(AbstractActivity.class, "onSuccess: logs were sent");
                        }

                        @Override
                        public void onError(Throwable e) {
                            String errorMessage = e.getMessage();
                            AppLogger.logErrorWithCause(AbstractActivity.class, e, "onError: " + errorMessage);
                        }
                    }));
        }
    }

    /**
     * Parses the JSON error body into an ErrorResponse; if reading the body throws IOException, it
     * is logged and nothing is stored.
     */
    public void logServerError(Response<?> response) {
        ErrorResponse error;
        try {
            error = ErrorResponse.fromJson(Objects.requireNonNull(response.errorBody()).string());
        } catch (IOException e) {
            AppLogger.logErrorWithCause(AbstractActivity.class, e, "IOException");
            return;
        }
        // The correlation id goes both into the message text and into its own field of the log
        // row.
        storeLog("Internal Server Error, Correlation ID:  " + error.getCorrelationId(), CommonUtils.ResultCode.ERROR.toString(),  error.getCorrelationId());
    }
}
