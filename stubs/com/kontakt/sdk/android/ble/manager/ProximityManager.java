// Stand-in for the Kontakt.io beacon SDK's ProximityManager (not servable here: a device SDK). It keeps its
// configuration and listeners; connect() makes it ready and calls the ready listener; the scanning flag
// follows start/stop/restart/disconnect. There is no radio: the stand-in plays the beacon. A run hands it a
// sighting with the static simulateSighting(...) (the beacon is in the air: every connected manager that
// is scanning sees it), and it calls the registered listeners as the SDK
// would: a Kontakt device (model given) first shows its secure profile (onProfileDiscovered the first time,
// then onProfilesUpdated), then its Eddystone-UID frame (onEddystoneDiscovered the first time the namespace
// + instance id is seen since scanning (re)started, onEddystonesUpdated for later sightings). Callbacks run
// at once on the calling thread.
package com.kontakt.sdk.android.ble.manager;

import com.kontakt.sdk.android.ble.configuration.ProximityConfiguration;
import com.kontakt.sdk.android.ble.connection.OnServiceReadyListener;
import com.kontakt.sdk.android.ble.manager.listeners.EddystoneListener;
import com.kontakt.sdk.android.ble.manager.listeners.SecureProfileListener;
import com.kontakt.sdk.android.common.model.Model;
import com.kontakt.sdk.android.common.profile.IEddystoneDevice;
import com.kontakt.sdk.android.common.profile.IEddystoneNamespace;
import com.kontakt.sdk.android.common.profile.ISecureProfile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ProximityManager {
    private static final Set<ProximityManager> connectedManagers = new HashSet<>();
    private final ProximityConfiguration configuration = new ProximityConfiguration();
    private final Set<String> seen = new HashSet<>();
    private EddystoneListener eddystoneListener;
    private SecureProfileListener secureProfileListener;
    private boolean connected;
    private boolean scanning;

    ProximityManager() {
    }

    public ProximityConfiguration configuration() {
        return configuration;
    }

    public void setEddystoneListener(EddystoneListener listener) {
        this.eddystoneListener = listener;
    }

    public void setSecureProfileListener(SecureProfileListener listener) {
        this.secureProfileListener = listener;
    }

    public void connect(OnServiceReadyListener listener) {
        connected = true;
        synchronized (connectedManagers) {
            connectedManagers.add(this);
        }
        // Calls onServiceReady before connect returns. In the SDK, connect binds the scanning
        // service and the listener runs only once that binding completes, so code placed after
        // connect runs first there.
        listener.onServiceReady();
    }

    /** Scans only once connected, as the SDK's service must be bound first. */
    public void startScanning() {
        if (connected && !scanning) {
            seen.clear();
            scanning = true;
        }
    }

    public void stopScanning() {
        scanning = false;
    }

    public void restartScanning() {
        stopScanning();
        startScanning();
    }

    public boolean isScanning() {
        return scanning;
    }

    public void disconnect() {
        scanning = false;
        connected = false;
        synchronized (connectedManagers) {
            connectedManagers.remove(this);
        }
    }

    /**
     * Plays a beacon: one sighting of a device broadcasting the Eddystone-UID namespace and instance id
     * (hex strings), with the given device name (may be null) and RSSI. model is the Kontakt device model
     * whose secure profile is also seen (BEACON_PRO for a gate, CARD_BEACON_2 for a steward card), or null
     * for a beacon without one. Returns false when no manager was scanning to see it.
     */
    public static boolean simulateSighting(String namespace, String instanceId, String name, int rssi, Model model) {
        List<ProximityManager> managers;
        synchronized (connectedManagers) {
            managers = new ArrayList<>(connectedManagers);
        }
        boolean seenByAny = false;
        for (ProximityManager manager : managers) {
            seenByAny |= manager.sighting(namespace, instanceId, name, rssi, model);
        }
        return seenByAny;
    }

    private boolean sighting(String namespace, String instanceId, String name, int rssi, Model model) {
        if (!scanning) {
            return false;
        }
        if (model != null && secureProfileListener != null) {
            Device profile = new Device(namespace, instanceId, name, rssi, model);
            if (seen.add("profile:" + name + ":" + model)) {
                secureProfileListener.onProfileDiscovered(profile);
            }
            secureProfileListener.onProfilesUpdated(Collections.<ISecureProfile>singletonList(profile));
        }
        if (eddystoneListener != null) {
            Device eddystone = new Device(namespace, instanceId, name, rssi, model);
            IEddystoneNamespace eddystoneNamespace = new IEddystoneNamespace() {
            };
            if (seen.add("eddystone:" + namespace + ":" + instanceId)) {
                eddystoneListener.onEddystoneDiscovered(eddystone, eddystoneNamespace);
            } else {
                eddystoneListener.onEddystonesUpdated(Collections.<IEddystoneDevice>singletonList(eddystone), eddystoneNamespace);
            }
        }
        return true;
    }

    private static final class Device implements IEddystoneDevice, ISecureProfile {
        private final String namespace;
        private final String instanceId;
        private final String name;
        private final int rssi;
        private final Model model;

        Device(String namespace, String instanceId, String name, int rssi, Model model) {
            this.namespace = namespace;
            this.instanceId = instanceId;
            this.name = name;
            this.rssi = rssi;
            this.model = model;
        }

        @Override
        public String getNamespace() {
            return namespace;
        }

        @Override
        public String getInstanceId() {
            return instanceId;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public int getRssi() {
            return rssi;
        }

        @Override
        public Model getModel() {
            return model;
        }
    }
}
