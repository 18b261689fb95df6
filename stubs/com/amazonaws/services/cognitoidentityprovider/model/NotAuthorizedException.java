// Stand-in for the AWS Cognito SDK exception com.amazonaws.services.cognitoidentityprovider.model.NotAuthorizedException
// (not servable here). The app builds it with a message and tests for it with instanceof; the stand-in pool
// itself never refuses a sign-in (the backend stand-in refuses wrong codes and unknown wallets).
package com.amazonaws.services.cognitoidentityprovider.model;

/**
 * Extends RuntimeException directly, not AmazonServiceException as in the SDK.
 */
public class NotAuthorizedException extends RuntimeException {

    public NotAuthorizedException(String message) {
        super(message);
    }
}
