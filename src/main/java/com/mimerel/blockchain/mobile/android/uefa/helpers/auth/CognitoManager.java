package com.mimerel.blockchain.mobile.android.uefa.helpers.auth;

import android.content.Context;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationDetails;
import com.amazonaws.regions.Regions;
import com.mimerel.blockchain.mobile.android.uefa.helpers.AppLogger;
import com.mimerel.blockchain.mobile.android.uefa.network.EnvironmentConfig;

public class CognitoManager {
  private static CognitoUserPool userPool;
  private static CognitoUserSession userSession;
  private static CognitoManager instance;

  /**
   * Idempotent. The instance and the user pool are each created only once, until reset() clears
   * them, so later contexts are ignored.
   */
  public static void init(Context context) {
    if (instance != null && userPool != null) {
      return;
    }

    if (instance == null) {
      instance = new CognitoManager();
    }

    if (userPool == null) {
      // The pool configuration is read from EnvironmentConfig once, when the pool is created. Config
      // changes after that need reset() followed by init(). The callers store pool id, app id, app
      // secret and region with setEnvironment, setProjectId, setUserPoolId and setAppVersion.
      userPool = new CognitoUserPool(context, EnvironmentConfig.getPoolId(), EnvironmentConfig.getAppId(),
              EnvironmentConfig.getAppSecret(), Regions.fromName(EnvironmentConfig.getRegion()));
    }
  }

  public static CognitoUserSession getUserSession() {
    return userSession;
  }

  public static CognitoUserPool getUserPool() {
    return userPool;
  }

  /**
   * The stored user session survives a reset. Call setUserSession(null) as well to drop it.
   */
  public static void reset() {
    instance = null;
    userPool = null;
  }

  public static void setUserSession(CognitoUserSession userSession) {
    CognitoManager.userSession = userSession;
  }

  /**
   * This is done when we have a userSession with an expired token
   */

  public static void handleExpiredToken(AuthenticationContinuation authenticationContinuation, String userId, String password) {
    // Resumes the paused sign-in with fresh credentials. Validation data is null, and
    // continueTask() must come after the details are set.
    AppLogger.logInfo(CognitoManager.class, "Refresh token expired - get new token");
    AuthenticationDetails authenticationDetails = new AuthenticationDetails(userId, password, null);
    authenticationContinuation.setAuthenticationDetails(authenticationDetails);
    authenticationContinuation.continueTask();
  }

}
