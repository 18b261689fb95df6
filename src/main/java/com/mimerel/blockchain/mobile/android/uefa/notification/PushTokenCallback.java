package com.mimerel.blockchain.mobile.android.uefa.notification;

/**
 * Callback from push token
 */
public interface PushTokenCallback {
    /**
     * Process when push token received
     *
     * @param token the push token
     */
    void onTokenReceived(String token);

    /**
     * Process when push token can not received
     */
    void onTokenFailed();
}
