/*
 * Sets the text, colours and visibility of the bluetooth_checker banner on the given activity. It
 * decides from the gate opening time, the Bluetooth state and whether a decrypted barcode is
 * stored for the user and match. The banner is hidden when there is no opening time or no check is
 * wanted. Otherwise it is coloured green or yellow, or hidden, by whether the gates have opened
 * and Bluetooth is usable. A stored barcode is applied last and turns the banner blue over every
 * earlier choice.
 */
package com.mimerel.blockchain.mobile.android.uefa.screens.home.match;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.view.View;
import android.widget.TextView;

import com.mimerel.blockchain.android.wembley2019.R;
import com.mimerel.blockchain.mobile.android.uefa.dao.DecryptedTicketBarcode;
import com.mimerel.blockchain.mobile.android.uefa.dao.DecryptedTicketBarcodeDao;
import com.mimerel.blockchain.mobile.android.uefa.helpers.CommonUtils;
import com.mimerel.blockchain.mobile.android.uefa.helpers.ResourceUtils;

import java.util.Date;
import java.util.List;
import java.util.Locale;

class BluetoothStatusHelper {

    /**
     * The activity must contain a view with id bluetooth_checker, because the lookup result is
     * used without a null check. With no Bluetooth adapter the method returns before changing the
     * view, so the banner keeps whatever state it had before.
     */
    static void updateBluetoothStatus(boolean isBluetoothAvailable, /*not null*/ Activity activity, DecryptedTicketBarcodeDao dao,
                                      /* can be null */ Date gateOpeningTime, boolean checkBt, String userId, String matchId) {
        TextView bluetoothChecker = activity.findViewById(R.id.bluetooth_checker);
        if (gateOpeningTime == null) {
            bluetoothChecker.setVisibility(View.GONE);
            return;
        }
        if (!checkBt) {
            bluetoothChecker.setVisibility(View.GONE);
            return;
        }
        BluetoothAdapter bluetoothAdapter = CommonUtils.getBluetoothAdapter(activity);
        if (bluetoothAdapter == null)
            return;
        // At most one row is read. MatchId must equal matchId, and a null userId matches only rows
        // whose UserId is null, not rows of every user.
        List<DecryptedTicketBarcode> decryptedTicketBarcodes = dao
                .queryBuilder()
                .where(userId == null ?
                                DecryptedTicketBarcodeDao.Properties.UserId.isNull() :
                        DecryptedTicketBarcodeDao.Properties.UserId.eq(userId),
                        DecryptedTicketBarcodeDao.Properties.MatchId.eq(matchId))
                .limit(1)
                .list();
        bluetoothChecker.setVisibility(View.VISIBLE);
        // Date.after is strict, so at exactly the opening instant the before-opening branch runs.
        if(new Date().after(gateOpeningTime)) {
            if(isBluetoothAvailable) {
                bluetoothChecker.setBackground(ResourceUtils.getDrawable(activity, R.drawable.bluetooth_lamp_green));
                bluetoothChecker.setTextColor(ResourceUtils.getColor(activity, android.R.color.white));
                bluetoothChecker.setText(activity.getString(R.string.AFTER_GATE_OPENING_WITH_SIGNAL));
            } else {
                bluetoothChecker.setBackground(ResourceUtils.getDrawable(activity, R.drawable.bluetooth_lamp_yellow));
                bluetoothChecker.setTextColor(ResourceUtils.getColor(activity, android.R.color.black));
                bluetoothChecker.setText(activity.getString(R.string.AFTER_GATE_OPENING_WITHOUT_BLUETOOTH_MESSAGE_ANDROID));
                // The yellow lamp stays, but when the adapter is switched on the text is replaced
                // by the with-signal message.
                if (bluetoothAdapter.isEnabled()) {
                    bluetoothChecker.setText(activity.getString(R.string.AFTER_GATE_OPENING_WITH_SIGNAL));
                }
            }
        } else {
            if(isBluetoothAvailable) {
                bluetoothChecker.setVisibility(View.GONE);
            } else {
                bluetoothChecker.setBackground(ResourceUtils.getDrawable(activity, R.drawable.bluetooth_lamp_yellow));
                bluetoothChecker.setTextColor(ResourceUtils.getColor(activity, android.R.color.black));
                // The opening time is formatted as HH:mm in the default locale and passed as the
                // format argument of the message.
                bluetoothChecker.setText(activity.getString(R.string.BEFORE_GATE_OPENING_WITHOUT_BLUETOOTH_MESSAGE_ANDROID, CommonUtils.formatDate("HH:mm", gateOpeningTime, Locale.getDefault())));
                // An enabled adapter hides the yellow banner again before the gates open.
                if (bluetoothAdapter.isEnabled()) {
                    bluetoothChecker.setVisibility(View.GONE);
                }
            }
        }

        // This runs after all branches above, so a stored barcode wins over any banner chosen
        // there, including a hidden one. The gate number of the first row is passed into the
        // message.
        if (!decryptedTicketBarcodes.isEmpty()) {
            bluetoothChecker.setVisibility(View.VISIBLE);
            bluetoothChecker.setBackground(ResourceUtils.getDrawable(activity, R.drawable.bluetooth_lamp_blue));
            bluetoothChecker.setTextColor(ResourceUtils.getColor(activity, android.R.color.white));
            bluetoothChecker.setText(activity.getString(R.string.TICKET_ACTIVATED_MESSAGE, decryptedTicketBarcodes.get(0).getGateNumber()));
        }
    }
}
