// Stand-in for the AWS Cognito SDK class CognitoUserPool (not servable here: the served SDK only talks to
// AWS). A local user pool: getUser(name) gives a user, getCurrentUser() the last one signed in. The tokens
// of a signed-in user are kept in the app's preferences (per client id) until they expire or signOut.
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.tokens.CognitoAccessToken;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.tokens.CognitoIdToken;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.tokens.CognitoRefreshToken;
import com.amazonaws.regions.Regions;

public class CognitoUserPool {
    private final SharedPreferences cache;
    private final String clientId;

    /**
     * The pool id, client secret and region are ignored in this stub; the SDK's pool uses them to
     * reach Cognito.
     */
    public CognitoUserPool(Context context, String userPoolId, String clientId, String clientSecret, Regions region) {
        this.cache = context.getSharedPreferences("CognitoIdentityProviderCache", Context.MODE_PRIVATE);
        this.clientId = clientId;
    }

    public CognitoUser getUser(String userId) {
        return new CognitoUser(this, userId);
    }

    public CognitoUser getCurrentUser() {
        return new CognitoUser(this, cache.getString(clientId + ".LastAuthUser", null));
    }

    /** The user's kept session while its tokens are unexpired, else null. */
    CognitoUserSession cachedSession(String userId) {
        String key = clientId + "." + userId;
        if (cache.getLong(key + ".expiration", 0L) <= System.currentTimeMillis()) {
            return null;
        }
        return new CognitoUserSession(new CognitoIdToken(cache.getString(key + ".idToken", null)),
                new CognitoAccessToken(cache.getString(key + ".accessToken", null)),
                new CognitoRefreshToken(cache.getString(key + ".refreshToken", null)));
    }

    void signedIn(String userId, String idToken, String accessToken, String refreshToken, long expiration) {
        String key = clientId + "." + userId;
        cache.edit().putString(key + ".idToken", idToken).putString(key + ".accessToken", accessToken)
                .putString(key + ".refreshToken", refreshToken).putLong(key + ".expiration", expiration)
                .putString(clientId + ".LastAuthUser", userId).apply();
    }

    void signedOut(String userId) {
        String key = clientId + "." + userId;
        SharedPreferences.Editor editor = cache.edit().remove(key + ".idToken").remove(key + ".accessToken")
                .remove(key + ".refreshToken").remove(key + ".expiration");
        if (userId != null && userId.equals(cache.getString(clientId + ".LastAuthUser", null))) {
            editor.remove(clientId + ".LastAuthUser");
        }
        editor.apply();
    }
}
