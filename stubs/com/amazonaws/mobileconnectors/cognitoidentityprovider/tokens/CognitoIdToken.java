// Stand-in for the AWS Cognito SDK class CognitoIdToken (not servable here): wraps the ID token JWT that
// the app sends as its X-TOKEN / Authorization headers. Tokens made by the stand-in CognitoUser are
// unsigned JWTs whose payload names the user ("cognito:username"); the app also wraps fixed test strings.
package com.amazonaws.mobileconnectors.cognitoidentityprovider.tokens;

/**
 * Only the raw token here; the SDK's also reads claims.
 */
public class CognitoIdToken {
    private final String jwtToken;

    public CognitoIdToken(String jwtToken) {
        this.jwtToken = jwtToken;
    }

    public String getJWTToken() {
        return jwtToken;
    }
}
