// Stand-in for the AWS Cognito SDK class CognitoRefreshToken (not servable here). The app only builds one
// from a string for a test session; the stand-in pool makes its own and never refreshes with it.
package com.amazonaws.mobileconnectors.cognitoidentityprovider.tokens;

/**
 * No getToken here, unlike the SDK.
 */
public class CognitoRefreshToken {
    private final String token;

    public CognitoRefreshToken(String token) {
        this.token = token;
    }
}
