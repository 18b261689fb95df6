// Stand-in for Firebase Instance ID's com.google.firebase.iid.InstanceIdResult (not servable here): the
// result of FirebaseInstanceId.getInstanceId(), of which the app reads the push token.
package com.google.firebase.iid;

public class InstanceIdResult {
    private final String token;

    InstanceIdResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
