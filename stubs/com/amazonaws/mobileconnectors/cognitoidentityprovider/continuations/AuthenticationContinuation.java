// Stand-in for the AWS Cognito SDK class AuthenticationContinuation (not servable here): a paused sign-in.
// The app sets the details (setAuthenticationDetails) and resumes it (continueTask); the stand-in
// CognitoUser supplies what continueTask does (sign the user in and call the handler's onSuccess).
package com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations;

public abstract class AuthenticationContinuation {
    private AuthenticationDetails authenticationDetails;

    public void setAuthenticationDetails(AuthenticationDetails authenticationDetails) {
        this.authenticationDetails = authenticationDetails;
    }

    protected AuthenticationDetails getAuthenticationDetails() {
        return authenticationDetails;
    }

    public abstract void continueTask();
}
