// Stand-in for the AWS Cognito SDK class CognitoUser (not servable here). getSessionInBackground gives the
// handler the user's kept session while it is unexpired; otherwise it asks the handler for details
// (getAuthenticationDetails), and continueTask() signs in the user named there - no password check, the
// backend stand-in does the refusing - and hands onSuccess a session whose tokens name that user: unsigned
// JWTs ({"alg":"none"}) with the claims "sub" and "cognito:username" = user id, "token_use", "iat", "exp"
// (one hour). Callbacks run at once on the calling thread. signOut drops the kept session.
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

import android.util.Base64;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.AuthenticationHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.tokens.CognitoAccessToken;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.tokens.CognitoIdToken;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.tokens.CognitoRefreshToken;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class CognitoUser {
    private static final long TOKEN_VALIDITY_MS = 60 * 60 * 1000L;
    private final CognitoUserPool pool;
    private final String userId;

    CognitoUser(CognitoUserPool pool, String userId) {
        this.pool = pool;
        this.userId = userId;
    }

    /**
     * Callbacks run at once on the calling thread here, while the SDK signs in on a background
     * thread and posts them to the main thread.
     */
    public void getSessionInBackground(final AuthenticationHandler callback) {
        CognitoUserSession kept = pool.cachedSession(userId);
        if (kept != null) {
            callback.onSuccess(kept, null);
            return;
        }
        callback.getAuthenticationDetails(new AuthenticationContinuation() {
            @Override
            public void continueTask() {
                AuthenticationDetails details = getAuthenticationDetails();
                if (details == null) {
                    callback.onFailure(new IllegalStateException("No authentication details were set"));
                    return;
                }
                // Any user id signs in with no password check, unlike the SDK.
                String name = details.getUserId() != null ? details.getUserId() : userId;
                long now = System.currentTimeMillis();
                String idToken = jwt(name, "id", now);
                String accessToken = jwt(name, "access", now);
                String refreshToken = UUID.randomUUID().toString();
                pool.signedIn(name, idToken, accessToken, refreshToken, now + TOKEN_VALIDITY_MS);
                callback.onSuccess(new CognitoUserSession(new CognitoIdToken(idToken),
                        new CognitoAccessToken(accessToken), new CognitoRefreshToken(refreshToken)), null);
            }
        }, userId);
    }

    public void signOut() {
        pool.signedOut(userId);
    }

    private static String jwt(String name, String use, long now) {
        String quoted = "\"" + name.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
        String payload = "{\"sub\":" + quoted + ",\"cognito:username\":" + quoted + ",\"token_use\":\"" + use
                + "\",\"iat\":" + now / 1000 + ",\"exp\":" + (now + TOKEN_VALIDITY_MS) / 1000 + "}";
        return part("{\"alg\":\"none\",\"typ\":\"JWT\"}") + "." + part(payload) + ".";
    }

    private static String part(String json) {
        return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
