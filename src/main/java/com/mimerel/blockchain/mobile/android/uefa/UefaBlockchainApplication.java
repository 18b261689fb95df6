/*
 * Process-wide application object that holds shared state for the app's screens and tasks and
 * opens the local SQLite database. On start it registers a high-importance notification channel
 * and then applies the EnvironmentConfig defaults. All database access goes through one lazily
 * built DaoSession, and every DAO getter delegates to it. Analytics is likewise one lazily fetched
 * FirebaseAnalytics instance. The static fields hold one value for the whole process, so every
 * caller shares them; the activation task, for example, resets and sets ticketActivatedElsewhere
 * on each run.
 */
package com.mimerel.blockchain.mobile.android.uefa;

import androidx.multidex.MultiDexApplication;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Handler;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.mimerel.blockchain.android.wembley2019.R;
import com.mimerel.blockchain.mobile.android.uefa.dao.DaoMaster;
import com.mimerel.blockchain.mobile.android.uefa.dao.DaoSession;
import com.mimerel.blockchain.mobile.android.uefa.dao.DecryptedTicketBarcodeDao;
import com.mimerel.blockchain.mobile.android.uefa.dao.HistoryDao;
import com.mimerel.blockchain.mobile.android.uefa.dao.KeepMyselfDao;
import com.mimerel.blockchain.mobile.android.uefa.dao.LogDao;
import com.mimerel.blockchain.mobile.android.uefa.dao.PendingDao;
import com.mimerel.blockchain.mobile.android.uefa.dao.RegisterInfoDao;
import com.mimerel.blockchain.mobile.android.uefa.network.EnvironmentConfig;

import java.util.Date;

public class UefaBlockchainApplication extends MultiDexApplication {

    private boolean historyLoading = false;

    /**
     * Created once, when the class loads, and shared by every caller through the class rather than
     * through an instance.
     */
    public static Handler handler = new Handler();
    private boolean offlineMode = false;
    private int counter =0;
    private boolean beaconScanning = false;

    private DaoSession daoSession;

    private FirebaseAnalytics analytics;

    /**
     * These statics live outside any instance; getAnalytics copies userId into analytics whenever
     * it is non-null.
     */
    public static String deviceToken;
    /**
     * The activation task sets this to false at the start of each run and to true when any ticket
     * of that run counts as activated elsewhere.
     */
    public static boolean ticketActivatedElsewhere;
    public static String userId;
    public static String sessionToken;
    private long lastUpdate = 0;
    private int retryCount = 0;

    private boolean firstLaunch = false;
    private long lastSyncTime;

    public UefaBlockchainApplication() {
        super();
        Date date = new Date();
        // Starts the sync clock five seconds before construction: if the constructor runs at
        // 100000 ms, lastSyncTime becomes 95000.
        lastSyncTime = new Date(date.getTime() - (1000 * 5)).getTime(); // decrement seconds
    }

    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.notification_channel_name);
            String description = getString(R.string.notification_channel_description);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            // Notifications posted with the id "blockchain-notification-channel" land in this
            // channel; its visible name and description come from string resources.
            NotificationChannel channel = new NotificationChannel("blockchain-notification-channel", name, importance);
            channel.setDescription(description);
            // Register the channel with the system
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    /**
     * Synchronized with getAnalytics so both lazily share one instance; the next getAnalytics call
     * overwrites the flag set here with EnvironmentConfig.isAnalyticsEnabled().
     */
    public synchronized void setAnalyticsCollection(boolean enabled) {
        if (analytics == null) {
            analytics = FirebaseAnalytics.getInstance(this);
        }

        analytics.setAnalyticsCollectionEnabled(enabled);
    }

    /**
     * Each DAO getter goes through getDaoSession, so whichever getter is called first opens the
     * database on the calling thread.
     */
    public DecryptedTicketBarcodeDao getDecryptedTicketBarcodeDao() {
        return getDaoSession().getDecryptedTicketBarcodeDao();
    }


    /**
     * Lazy and unsynchronized, so two threads calling this first at the same moment could each
     * open a session. Every getXxxDao accessor goes through here.
     */
    public DaoSession getDaoSession() {
        if (daoSession == null) {
            daoSession = createDaoSession(getApplicationContext());
        }
        return daoSession;
    }

    /**
     * On every call it reapplies the user id and the configured collection flag before returning
     * the shared instance; a null userId leaves the id untouched here.
     */
    public synchronized FirebaseAnalytics getAnalytics() {
        if (analytics == null)
            analytics = FirebaseAnalytics.getInstance(this);
        if (userId != null) {
            analytics.setUserId(userId);
        }

        analytics.setAnalyticsCollectionEnabled(EnvironmentConfig.isAnalyticsEnabled());
        return analytics;
    }

    public void setHistoryLoading(boolean historyLoading) {
        this.historyLoading = historyLoading;
    }

    /**
     * True while the history screen's request is in flight.
     */
    public boolean isHistoryLoading() {
        return historyLoading;
    }

    public KeepMyselfDao getKeepMyselfDao() {
        return getDaoSession().getKeepMyselfDao();
    }

    public LogDao getLogDao() {
        return getDaoSession().getLogDao();
    }

    public int getRetryCount() {
        return retryCount;
    }

    public PendingDao getPendingDao() {
        return getDaoSession().getPendingDao();
    }

    public RegisterInfoDao getRegisterInfoDao() {
        return getDaoSession().getRegisterInfoDao();
    }
    public int getCounter() {
        return counter;
    }
    public long getLastUpdate() {
        return lastUpdate;
    }

    public boolean isOfflineMode() {
        return offlineMode;
    }

    public boolean isBeaconScanning() {
        return beaconScanning;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The channel is registered right after super.onCreate and before the environment defaults
        // are applied.
        createNotificationChannel();
        EnvironmentConfig.applyDefaults(getApplicationContext());
    }

    public boolean isFirstLaunch() {
        return firstLaunch;
    }


    public void setBeaconScanning(boolean beaconScanning) {
        this.beaconScanning = beaconScanning;
    }


    public HistoryDao getHistoryDao() {
        return getDaoSession().getHistoryDao();
    }

    public void setOfflineMode(boolean offlineMode) {
        this.offlineMode = offlineMode;
    }

    /**
     * Static so that it can be called without the application instance; each call builds a new
     * open helper on the database named "blockchain-db", opens it writable and returns a fresh
     * session, while getDaoSession caches the first one.
     */
    public static DaoSession createDaoSession(Context context) {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "blockchain-db", null);
        SQLiteDatabase db = helper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    public void setCounter(int counter) {
        this.counter = counter;
    }

    public void setFirstLaunch(boolean firstLaunch) {
        this.firstLaunch = firstLaunch;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }
    public long getLastSyncTime() { return lastSyncTime; }

    public void setLastSyncTime(long lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
    }
}
