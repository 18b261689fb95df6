// Stand-in for the AWS Cognito SDK class ChallengeContinuation (not servable here). Only a parameter type
// of AuthenticationHandler.authenticationChallenge; the stand-in pool sets no challenges.
package com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations;

/**
 * Empty in this stub; the SDK's class can continue the challenge.
 */
public class ChallengeContinuation {
}
