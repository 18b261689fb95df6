/*
 * Cognito authentication handler that authenticates from a session already placed in
 * CognitoSessionStore instead of supplying credentials. When the SDK asks for authentication
 * details or reports a failure, it checks the store and, if it holds a session, calls onSuccess
 * with that session and a null device. onSuccess is empty here, so a subclass overriding it
 * receives the stored session. Without a stored session, all callbacks do nothing.
 */
package com.mimerel.blockchain.mobile.android.uefa.helpers.auth;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoDevice;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ChallengeContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.MultiFactorAuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.AuthenticationHandler;
import com.mimerel.blockchain.mobile.android.uefa.helpers.AppLogger;

/**
 * Authentication Handler used when token is retrieved from CognitoSessionStore.
 */
public class SessionAuthenticationHandler implements AuthenticationHandler {

  @Override
  public void getAuthenticationDetails(AuthenticationContinuation authenticationContinuation, String userId) {
    // The continuation is never given details or continued; a non-null stored session goes
    // straight to onSuccess, and a null one leaves the request unanswered.
    if (CognitoSessionStore.getSession() != null) {
      AppLogger.logInfo(SessionAuthenticationHandler.class, "getAuthenticationDetails: Session is injected for testing");
      onSuccess(CognitoSessionStore.getSession(), null);
    }
  }

  @Override
  public void getMFACode(MultiFactorAuthenticationContinuation multiFactorAuthenticationContinuation) {
  }

  @Override
  public void authenticationChallenge(ChallengeContinuation continuation) {
  }

  /**
   * Not part of AuthenticationHandler, so the SDK never calls it; subclasses may override it.
   */
  public void onFailure(AuthenticationContinuation continuation, String message) {
  }

  /**
   * Both getAuthenticationDetails and onFailure(Exception) route here with the stored session, so
   * a subclass must override this to use the session.
   */
  @Override
  public void onSuccess(CognitoUserSession session, CognitoDevice device) {
  }

  @Override
  public void onFailure(Exception exception) {
    // A failure is turned into success whenever a stored session exists, so the exception is
    // dropped in that case.
    if (CognitoSessionStore.getSession() != null) {
      AppLogger.logInfo(SessionAuthenticationHandler.class, "onFailure: Session is injected for testing");
      onSuccess(CognitoSessionStore.getSession(), null);
    }
  }
}
