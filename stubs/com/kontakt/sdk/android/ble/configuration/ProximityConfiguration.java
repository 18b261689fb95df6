// Stand-in for the Kontakt.io beacon SDK's scan configuration returned by ProximityManager.configuration()
// (not servable here: a device SDK). It keeps each setting the app chains; the stand-in scans nothing, so
// the settings change no sighting.
package com.kontakt.sdk.android.ble.configuration;

import com.kontakt.sdk.android.ble.rssi.RssiCalculators;

public class ProximityConfiguration {
    private ScanMode scanMode;
    private ScanPeriod scanPeriod;
    private ActivityCheckConfiguration activityCheckConfiguration;
    private ForceScanConfiguration forceScanConfiguration;
    private long deviceUpdateCallbackInterval;
    private RssiCalculators rssiCalculator;
    private int resolveShuffledInterval;
    private boolean monitoringEnabled;
    private int monitoringSyncInterval;

    public ProximityConfiguration scanMode(ScanMode scanMode) {
        this.scanMode = scanMode;
        return this;
    }

    public ProximityConfiguration scanPeriod(ScanPeriod scanPeriod) {
        this.scanPeriod = scanPeriod;
        return this;
    }

    public ProximityConfiguration activityCheckConfiguration(ActivityCheckConfiguration configuration) {
        this.activityCheckConfiguration = configuration;
        return this;
    }

    public ProximityConfiguration forceScanConfiguration(ForceScanConfiguration configuration) {
        this.forceScanConfiguration = configuration;
        return this;
    }

    public ProximityConfiguration deviceUpdateCallbackInterval(long intervalMillis) {
        this.deviceUpdateCallbackInterval = intervalMillis;
        return this;
    }

    public ProximityConfiguration rssiCalculator(RssiCalculators calculator) {
        this.rssiCalculator = calculator;
        return this;
    }

    public ProximityConfiguration resolveShuffledInterval(int interval) {
        this.resolveShuffledInterval = interval;
        return this;
    }

    public ProximityConfiguration monitoringEnabled(boolean enabled) {
        this.monitoringEnabled = enabled;
        return this;
    }

    public ProximityConfiguration monitoringSyncInterval(int interval) {
        this.monitoringSyncInterval = interval;
        return this;
    }
}
