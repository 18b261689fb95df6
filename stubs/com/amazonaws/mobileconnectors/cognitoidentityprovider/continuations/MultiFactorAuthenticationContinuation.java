// Stand-in for the AWS Cognito SDK class MultiFactorAuthenticationContinuation (not servable here). Only a
// parameter type of AuthenticationHandler.getMFACode; the stand-in pool asks for no MFA code.
package com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations;

/**
 * Empty in this stub; the SDK's class takes the MFA code.
 */
public class MultiFactorAuthenticationContinuation {
}
