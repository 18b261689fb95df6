/*
 * Listens for Bluetooth adapter state changes and tells KontaktBeaconService whether Bluetooth is
 * now on or off by starting it with a boolean BLUETOOTH_ON extra. Only the final OFF and ON states
 * reach the service. The two transition states and any other value are only logged.
 */
package com.mimerel.blockchain.mobile.android.uefa.broadcastreceiver;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mimerel.blockchain.mobile.android.uefa.helpers.AppLogger;
import com.mimerel.blockchain.mobile.android.uefa.service.KontaktBeaconService;

public class BluetoothReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Any other broadcast action is ignored, so the receiver does nothing unless the intent is
        // a state change.
        if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
            // ERROR is the fallback when the extra is missing, and that value falls through to the
            // default branch, where it is only logged.
            final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            final BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

            switch (state) {
                case BluetoothAdapter.STATE_OFF:
                    // Exceptions from building the intent or starting the service are logged
                    // rather than thrown, so the "Bluetooth off" log line below still runs.
                    try {
                        Intent intentListener = new Intent(context, KontaktBeaconService.class);
                        intentListener.putExtra("BLUETOOTH_ON", false);
                        context.startService(intentListener);
                    } catch (Exception ex) {
                        AppLogger.logErrorWithCause(BluetoothReceiver.class, ex, "Can not start service in background");
                    }
                    AppLogger.logInfo(BluetoothReceiver.class, "Bluetooth off");
                    break;
                case BluetoothAdapter.STATE_TURNING_OFF:
                    AppLogger.logInfo(BluetoothReceiver.class, "Bluetooth turning off");
                    break;
                case BluetoothAdapter.STATE_ON:
                    // The service is told only when the adapter also reports itself enabled;
                    // otherwise just the log line runs.
                    if (mBluetoothAdapter.isEnabled()) {
                        try {
                            Intent intentListener = new Intent(context, KontaktBeaconService.class);
                            intentListener.putExtra("BLUETOOTH_ON", true);
                            context.startService(intentListener);
                        } catch (Exception ex) {
                            AppLogger.logErrorWithCause(BluetoothReceiver.class, ex, "Can not start service in background");
                        }
                    }
                    AppLogger.logInfo(BluetoothReceiver.class, "Bluetooth on");
                    break;
                case BluetoothAdapter.STATE_TURNING_ON:
                    AppLogger.logInfo(BluetoothReceiver.class, "Bluetooth turning on");
                    break;
                default:
                    AppLogger.logInfo(BluetoothReceiver.class, "Something happen with bluetooth");
                    break;
            }

        }
    }
}
