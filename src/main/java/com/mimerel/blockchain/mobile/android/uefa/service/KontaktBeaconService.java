/*
 * Scans for beacons through the Kontakt proximity manager and turns nearby activation beacons into
 * ticket activations. Secure-profile updates record the latest gate (BEACON_PRO) and card
 * (CARD_BEACON_2) names, which the Eddystone path later passes to the activation task. Eddystone
 * frames in the preparation namespace send an RSSI broadcast and may bring the home screen
 * forward. Frames in the activation namespace are parsed from their instance id and, when strong
 * enough, start a TicketActivationTask. onCreate builds and configures the manager, onStartCommand
 * sets the context and stores and then starts or stops scanning, and a Handler restarts a running
 * scan every 30000 ms.
 */
package com.mimerel.blockchain.mobile.android.uefa.service;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.kontakt.sdk.android.ble.configuration.ActivityCheckConfiguration;
import com.kontakt.sdk.android.ble.configuration.ForceScanConfiguration;
import com.kontakt.sdk.android.ble.configuration.ScanMode;
import com.kontakt.sdk.android.ble.configuration.ScanPeriod;
import com.kontakt.sdk.android.ble.connection.OnServiceReadyListener;
import com.kontakt.sdk.android.ble.manager.ProximityManager;
import com.kontakt.sdk.android.ble.manager.ProximityManagerFactory;
import com.kontakt.sdk.android.ble.manager.listeners.EddystoneListener;
import com.kontakt.sdk.android.ble.manager.listeners.SecureProfileListener;
import com.kontakt.sdk.android.ble.manager.listeners.simple.SimpleEddystoneListener;
import com.kontakt.sdk.android.ble.manager.listeners.simple.SimpleSecureProfileListener;
import com.kontakt.sdk.android.ble.rssi.RssiCalculators;
import com.kontakt.sdk.android.common.KontaktSDK;
import com.kontakt.sdk.android.common.model.Model;
import com.kontakt.sdk.android.common.profile.IEddystoneDevice;
import com.kontakt.sdk.android.common.profile.IEddystoneNamespace;
import com.kontakt.sdk.android.common.profile.ISecureProfile;
import com.mimerel.blockchain.mobile.android.uefa.tasks.TicketActivationTask;
import com.mimerel.blockchain.mobile.android.uefa.manager.AppParamsManager;
import com.mimerel.blockchain.mobile.android.uefa.manager.ConfigurationManager;
import com.mimerel.blockchain.mobile.android.uefa.helpers.AppLogger;
import com.mimerel.blockchain.mobile.android.uefa.helpers.CommonUtils;
import com.mimerel.blockchain.mobile.android.uefa.helpers.keystore.CredentialStore;
import com.mimerel.blockchain.mobile.android.uefa.helpers.tools.BeaconParser;
import com.mimerel.blockchain.mobile.android.uefa.helpers.tools.BeaconParser.BeaconData;
import com.mimerel.blockchain.mobile.android.uefa.helpers.tools.BeaconParser.BeaconDeviceType;
import com.mimerel.blockchain.mobile.android.uefa.json.TicketListResponse;
import com.mimerel.blockchain.mobile.android.uefa.json.TicketResponse;
import com.mimerel.blockchain.mobile.android.uefa.screens.home.HomeActivity;
import com.mimerel.blockchain.mobile.android.uefa.ticket.TicketPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Service that scans for Kontakt beacons and starts ticket activation for matching beacons.
 */
public class KontaktBeaconService extends Service  {
    /**
     * Set to this in onStartCommand, which is also the only place scanning starts, so listener
     * callbacks see it already set.
     */
    private Context context = null;

    /**
     * Static, so it is shared by every instance and reachable from clearKnownInstances; onCreate
     * replaces it with a fresh empty list, so each new service instance forgets earlier
     * turnstiles.
     */
    private static List<String> knownInstanceIds;
    /**
     * Created with the looper of the thread that constructs the service; it carries only the
     * scan-restart runnable, so removeCallbacksAndMessages(null) cancels that timer.
     */
    private final Handler handler = new Handler();

    /**
     * Both names stay null until a matching secure profile is reported, and then hold the most
     * recent one; a turnstile match waits while gateBeaconName is null.
     */
    private String gateBeaconName = null;
    private String cardBeaconName = null;
    private CredentialStore credentialStore;
    private ConfigurationManager configurationManager;
    private AppParamsManager appParamsManager;
    private TicketPreferences ticketStore;
    private ProximityManager proximityManager;

    /**
     * Every discovered or updated Eddystone frame is logged and passed to handleBeacon, so
     * filtering and de-duplication happen there and not here.
     */
    private EddystoneListener createEddystoneListener() {
        return new SimpleEddystoneListener() {
            @Override
            public void onEddystoneDiscovered(IEddystoneDevice eddystone, IEddystoneNamespace namespace) {
                AppLogger.logInfo(KontaktBeaconService.class, "Beacon Name: " + (eddystone.getName() == null ? "Unknown" : eddystone.getName())  + " Rssi: " + eddystone.getRssi());
                handleBeacon(eddystone);
            }

            @Override
            public void onEddystonesUpdated(List<IEddystoneDevice> eddystones, IEddystoneNamespace namespace) {
                // An update carries the whole current device list, so the same beacon reaches
                // handleBeacon again on each update interval.
                for (IEddystoneDevice device : eddystones) {
                    AppLogger.logInfo(KontaktBeaconService.class, "Beacon Name: " + (device.getName() == null ? "Unknown" : device.getName())  + " Rssi: " + device.getRssi());
                    handleBeacon(device);
                }
            }
        };
    }

    // Listener for secure profile (Pro) beacons
    private SecureProfileListener createSecureProfileListener() {
        // Discovery only logs; names are recorded only from onProfilesUpdated.
        return new SimpleSecureProfileListener() {
            @Override
            public void onProfileDiscovered(ISecureProfile iSecureProfile) {
                if (iSecureProfile != null) {
                    AppLogger.logInfo(KontaktBeaconService.class, "Pro Beacon Name: " + (iSecureProfile.getName() == null ? "Unknown Pro Beacon" : iSecureProfile.getName())
                            + " Pro Rssi: " + iSecureProfile.getRssi());
                }
            }

            @Override
            public void onProfilesUpdated(List<ISecureProfile> profiles) {
                if (profiles.isEmpty()) {
                    return;
                }

                for (ISecureProfile profile : profiles) {
                    // Only BEACON_PRO and CARD_BEACON_2 profiles are read; any other model is
                    // ignored.
                    if (profile.getModel() == Model.BEACON_PRO || profile.getModel() == Model.CARD_BEACON_2) {
                        String proBeaconName = profile.getName();
                        AppLogger.logInfo(KontaktBeaconService.class, "Pro Beacon Name: " + (proBeaconName == null ? "Unknown Pro Beacon" : proBeaconName)
                                + " Pro Rssi: " + profile.getRssi());
                        // Null names and names starting with "p" or "P" are skipped; when several
                        // profiles of one model qualify, the last in the list wins.
                        if (proBeaconName != null && !proBeaconName.toUpperCase().startsWith("P".toUpperCase())) {
                            if (profile.getModel() == Model.BEACON_PRO) {
                                gateBeaconName = proBeaconName;
                            } else if (profile.getModel() == Model.CARD_BEACON_2) {
                                cardBeaconName = proBeaconName;
                            }
                        }
                    }
                }
            }
        };
    }

    // Returns true when the application is not in the foreground
    private boolean isAppInBackground() {
        // The manager may be null; both helpers then treat the app as in the background.
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // API 21 and up read process importance; older versions compare the top running task's
        // package.
        return (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH ? isAppProcessInBackground(activityManager) : isTopActivityOther(activityManager));
    }

    // Bring the home screen to the front when the app is not in the foreground
    private void launchHomeIfInBackground() {
            if (isAppInBackground()) {
                // Setting this flag stops handleNamespaceMatch from launching again and makes
                // onStartCommand return START_NOT_STICKY from then on.
                appParamsManager.setWakeAppFirstTime(true);
                Intent homeActivity = new Intent(context, HomeActivity.class);
                // NEW_TASK is needed to start an activity from a service context; CLEAR_TASK
                // removes the app's existing task first.
                homeActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(homeActivity);
            }
    }

    // Broadcast rssi update
    private void broadcastRssiUpdate() {
        // Carries no extras; receivers must register for this action on the local broadcast
        // manager.
        Intent intent = new Intent("UPDATE_RSSI_ACTION");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    // Initiate beacon scan start
    private void startScanning() {
        AppLogger.logInfo(KontaktBeaconService.class, "Start scanning beacon");
        /*Connect and start scanning*/
        proximityManager.connect(new OnServiceReadyListener() {
            @Override
            public void onServiceReady() {
                proximityManager.startScanning();
            }
        });
        // The timer starts at once, not in onServiceReady; if scanning has not begun after 30000
        // ms, the runnable does nothing and the chain ends.
        scheduleRestart(30000);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The SDK is initialized before the manager is created from it.
        KontaktSDK.initialize("YOUR_KONTAKT_API_KEY");

        /*
         * Create proximity manager instance
         */
        proximityManager = ProximityManagerFactory.create(this);

        /* Configure proximity manager basic options */
        proximityManager.configuration().scanMode(ScanMode.LOW_LATENCY).scanPeriod(ScanPeriod.RANGING)
                .activityCheckConfiguration(ActivityCheckConfiguration.DISABLED).forceScanConfiguration(ForceScanConfiguration.DISABLED).deviceUpdateCallbackInterval(TimeUnit.MILLISECONDS.toMillis(1400))
                .rssiCalculator(RssiCalculators.DEFAULT).resolveShuffledInterval(1).monitoringEnabled(true).monitoringSyncInterval(1);

        // Both listeners are set before any connect, so no scan result is missed.
        proximityManager.setSecureProfileListener(createSecureProfileListener());

        // Configure our listeners for Eddystone data
        proximityManager.setEddystoneListener(createEddystoneListener());

        // Resets the shared list, so turnstiles handled by an earlier instance can trigger again.
        knownInstanceIds = new ArrayList<>();
    }

    @Override
    public void onDestroy() {
        AppLogger.logInfo(KontaktBeaconService.class, "Disconnect scanning beacon");
        /*Stopping scanning and disconnection*/
        proximityManager.disconnect();
        // Nulling the manager lets a restart runnable that is already running see null and stop.
        proximityManager = null;
        // Cancels the pending scan restart so it cannot run after destruction.
        handler.removeCallbacksAndMessages(null);

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The context and the four stores are rebuilt on every start command.
        super.onStartCommand(intent, flags, startId);
        context = this;

        credentialStore = new CredentialStore(context);
        configurationManager = new ConfigurationManager(context);
        appParamsManager = new AppParamsManager(context);
        ticketStore = new TicketPreferences(context);

        // Both location permissions are required; without either, it returns without starting or
        // stopping scanning.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            AppLogger.logInfo(KontaktBeaconService.class, "Don't turn the Location permission off");
            return START_NOT_STICKY;
        }

        // A null intent, which Android passes when it restarts a sticky service, counts as
        // Bluetooth off and stops scanning.
        boolean isBluetoothOn = intent != null ? intent.getBooleanExtra("BLUETOOTH_ON", false) : false;
        if (isBluetoothOn) {
            // When scanning is already running it is restarted in place and the existing restart
            // timer keeps its schedule; otherwise a fresh connect and timer begin.
            if (proximityManager.isScanning()) {
                AppLogger.logInfo(KontaktBeaconService.class, "Re-start scanning beacon");
                proximityManager.restartScanning();
            } else {
                startScanning();
            }
        } else {
            AppLogger.logInfo(KontaktBeaconService.class, "Stop scanning beacon");
            proximityManager.stopScanning();

            // Stopping also clears the restart timer, which would otherwise do nothing once
            // isScanning is false.
            handler.removeCallbacksAndMessages(null);
        }

        // Once the home screen has been woken by this service, the system is not asked to recreate
        // it after it is killed.
        if (appParamsManager.isWakeAppFirstTime()) {
            return START_NOT_STICKY;
        } else {
            return START_STICKY;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // null since we don't support binding, not using a custom binder
        return null;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        AppLogger.logInfo(KontaktBeaconService.class, "Stop scanning beacon");
        /*Stopping scanning*/
        proximityManager.stopScanning();
        handler.removeCallbacksAndMessages(null);

        super.onTaskRemoved(rootIntent);
    }

    /**
     * Static so callers outside the service can reset it; the null check covers a call before any
     * onCreate.
     */
    public static void clearKnownInstances() {
        if (knownInstanceIds != null && !knownInstanceIds.isEmpty()) {
            knownInstanceIds.clear();
        }
    }


    /**
     * Compares the namespace case-insensitively with the configured preparation namespace; true
     * tells handleBeacon the frame is handled, so it never reaches activation.
     */
    private boolean handleNamespaceMatch(IEddystoneDevice eddystone) {
        if (eddystone.getNamespace().equalsIgnoreCase(configurationManager.getBluetooth().getNamespace().getPreparation())) {
            broadcastRssiUpdate();
            // The second condition means the app is in the background.
            if (!appParamsManager.isWakeAppFirstTime() && isAppInBackground()) {
                launchHomeIfInBackground();
            }
            return true;
        }
        return false;
    }

    /**
     * Clearing first keeps a single pending restart. Each run that finds scanning active restarts
     * it and posts itself again with 30000 ms, so the chain ends once scanning stops or the
     * manager is nulled.
     */
    private void scheduleRestart(final long delay) {
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(() -> {
            if (proximityManager != null && proximityManager.isScanning()) {
                proximityManager.restartScanning();
                scheduleRestart(30000);

                AppLogger.logInfo(KontaktBeaconService.class, "Re-start scanning beacon after: " + delay);
            }
        }, delay);
    }

    private void handleBeacon(IEddystoneDevice eddystone) {
        if (eddystone.getInstanceId() == null) { // Namespace without instanceId aka Instance id is null
            return;
        }

        /*
         * Beacons in the preparation namespace are handled separately
         */
        if (handleNamespaceMatch(eddystone)) {
            return;
        }

        /*
         * Skip beacons whose instance id has already been handled
         */
        if (!knownInstanceIds.isEmpty() && knownInstanceIds.contains(eddystone.getInstanceId())) {
            return;
        }

        /*
         * Beacons in the activation namespace may trigger a ticket activation
         */
        if (eddystone.getNamespace().equalsIgnoreCase(configurationManager.getBluetooth().getNamespace().getActivation())) {
            // Logged here, and again after processBeacon finishes.
            int rssi = eddystone.getRssi();
            AppLogger.logInfo(KontaktBeaconService.class, "Beacon Rssi: " + rssi);

            processBeacon(eddystone);
        }
    }

    private void processBeacon(IEddystoneDevice eddystone) {
        // The hex instance id is converted to bytes and parsed into a pin code, event id and
        // device type.
        BeaconData beacondata = BeaconParser.parse(CommonUtils.hexToBytes(eddystone.getInstanceId()));

        // The Eddystone name may be null; the activation then falls back to cardBeaconName for
        // steward beacons.
        beacondata.setDeviceCode(eddystone.getName());

        // Sent for every activation-namespace frame, whether or not its signal passes the
        // thresholds below.
        broadcastRssiUpdate(); // broadcast rssi update first before processing continues

        // Steward beacons need RSSI of -45 or stronger and turnstiles -95 or stronger; at -60, a
        // turnstile passes and a steward does not. Any other device type never activates.
        if ((-45 <= eddystone.getRssi() && BeaconDeviceType.STEWARD.equals(beacondata.getBeaconDeviceType()))
                || (-95 <= eddystone.getRssi() && BeaconDeviceType.TURNSTILE.equals(beacondata.getBeaconDeviceType()))) {
            if (BeaconDeviceType.TURNSTILE.equals(beacondata.getBeaconDeviceType())) {
                if (gateBeaconName == null) {
                    AppLogger.logInfo(KontaktBeaconService.class, "Gate beacon name is null, wait few seconds to retrieve it!");
                    // The instance id is not recorded here, so the next update tries again once a
                    // gate name has arrived.
                    return;
                }
            }
            /*
             * Decrypt the barcode; remember turnstile beacons so they are handled only once, once
             * their activation has started (not when it was skipped, e.g. in the background)
             */
            if (decryptBarcode(beacondata) && BeaconDeviceType.TURNSTILE.equals(beacondata.getBeaconDeviceType())) {
                // Steward ids are never recorded, so a steward beacon can start activation on each
                // update while it stays close enough.
                knownInstanceIds.add(eddystone.getInstanceId());
            }
        }

        int rssi = eddystone.getRssi();
        AppLogger.logInfo(KontaktBeaconService.class, "Beacon Rssi: " + rssi);
    }

    /**
     * Checks the foreground again, because the task's callback may arrive after the app has gone
     * to the background.
     */
    private void broadcastDecrypt(final BeaconData beacondata) {
        // Broadcasts only while the app is in the foreground.
        if (!isAppInBackground() && beacondata != null) {
            final LocalBroadcastManager broadcaster = LocalBroadcastManager.getInstance(this);
            final Intent intent = new Intent("BEACON_DECRYPT_ACTION");
            // The device type is sent as its toString and the event id as a string.
            intent.putExtra("BEACON_DEVICE_TYPE", beacondata.getBeaconDeviceType().toString());
            intent.putExtra("MATCH_ID", String.valueOf(beacondata.getEventId()));
            broadcaster.sendBroadcast(intent);
        }
    }

    /**
     * Starts the ticket activation for the detected beacon; false when it was skipped.
     */
    private boolean decryptBarcode(final BeaconData beacondata) {
        // Activation only runs while the app is visible.
        if (isAppInBackground()) {
            return false;
        }

        // Without a cached ticket nothing is parsed and no activation starts.
        if (ticketStore.getCachedTicket() == null) {
            return false;
        }

        TicketListResponse ticketList = TicketListResponse.fromJson(ticketStore.getCachedTicket());
        List<TicketResponse> tickets = null;
        // When parsing returns null, tickets stays null and the task still starts with that value;
        // only a parsed empty list stops here.
        if (ticketList != null) {
            tickets = ticketList.getTickets();
            if (tickets.isEmpty()) {
                return false;
            }
        }

        // A steward activation needs a beacon name: the frame's own name first, then the last card
        // beacon name.
        if (beacondata.getBeaconDeviceType() == BeaconDeviceType.STEWARD && cardBeaconName == null && beacondata.getDeviceCode() == null) {
            AppLogger.logDebug(KontaktBeaconService.class, "No card beacon name: null found");
            return false;
        }

        if (beacondata.getBeaconDeviceType() == BeaconDeviceType.STEWARD) {
            AppLogger.logDebug(KontaktBeaconService.class, "Beacon Name: " + (beacondata.getDeviceCode() == null ? cardBeaconName : beacondata.getDeviceCode()));
        }

        // The beacon name is gateBeaconName for turnstiles, otherwise the device code or else
        // cardBeaconName; the same value is passed in two argument positions.
        TicketActivationTask task = new TicketActivationTask(context, beacondata.getPinCode(),
                beacondata.getEventId(), beacondata.getBeaconDeviceType() == BeaconDeviceType.TURNSTILE ? gateBeaconName : (beacondata.getDeviceCode() == null ? cardBeaconName : beacondata.getDeviceCode()),
                credentialStore.getUserId(), credentialStore.getUsername(), tickets, beacondata.getBeaconDeviceType() == BeaconDeviceType.TURNSTILE ? gateBeaconName : (beacondata.getDeviceCode() == null ? cardBeaconName : beacondata.getDeviceCode()),
                beacondata.getBeaconDeviceType(), status -> {
            // Only a successful status leads to a broadcast, and broadcastDecrypt checks the
            // foreground again.
            if (status) {
                AppLogger.logError(KontaktBeaconService.class, "Barcode decrypt successfully");
                broadcastDecrypt(beacondata);
            }
        });
        task.execute();
        // True means the task was started, not that it succeeded, so a turnstile is recorded even
        // if its activation later fails.
        return true;
    }

    /**
     * Returns true unless the top activity of the running task belongs to this app.
     */
    private boolean isTopActivityOther(final ActivityManager activityManager) {

        // Asks for at most one task, the top one.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = (activityManager != null ? activityManager.getRunningTasks(1) : null);
        ComponentName componentInfo = null;
        // Starts as true, so a missing manager or task list counts as background.
        boolean hasOtherTask = true;

        if (runningTaskInfos != null) {
            componentInfo = runningTaskInfos.get(0).topActivity;
        }

        // The app counts as foreground only when the top activity's package equals this app's
        // package.
        if (componentInfo != null && (componentInfo.getPackageName().equals(context.getPackageName()))) {
            hasOtherTask = false;
        }

        return hasOtherTask;
    }

    /**
     * Returns true unless a foreground process belongs to this app.
     */
    private boolean isAppProcessInBackground(final ActivityManager activityManager) {

        // A null manager or a null process list counts as background.
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = (activityManager != null ? activityManager.getRunningAppProcesses() : null);
        return (runningAppProcesses != null ? hasNoForegroundAppProcess(runningAppProcesses) : true);
    }

    /**
     * Returns false if a foreground process is in the app's package
     */
    private boolean hasNoForegroundAppProcess(List<ActivityManager.RunningAppProcessInfo> processes) {
        // Becomes false only for a foreground process whose name equals one of its packages and
        // also equals this app's package; any other foreground process leaves it true.
        boolean hasAnotherProcess = true;
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                for (String packageName : process.pkgList) {
                    if (packageName.equals(process.processName) && packageName.equals(context.getPackageName())) {
                        hasAnotherProcess = false;
                    }
                }
            }
        }
        return hasAnotherProcess;
    }
}
