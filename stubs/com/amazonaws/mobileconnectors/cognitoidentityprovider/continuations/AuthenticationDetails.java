// Stand-in for the AWS Cognito SDK class AuthenticationDetails (not servable here): the user id and
// password that CognitoManager.handleExpiredToken hands to the paused sign-in. No password is checked.
package com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations;

import java.util.Map;

public class AuthenticationDetails {
    private final String userId;
    private final String password;

    /**
     * The password and validation data are dropped here.
     */
    public AuthenticationDetails(String userId, String password, Map<String, String> validationData) {
        this.userId = userId;
        this.password = password;
    }

    public String getUserId() {
        return userId;
    }
}
