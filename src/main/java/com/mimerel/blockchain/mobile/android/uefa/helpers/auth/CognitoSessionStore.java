/*
 * Holds one CognitoUserSession in a static field shared by the whole process; each setSession call
 * replaces the previous value, and getSession returns null until one is set.
 */
package com.mimerel.blockchain.mobile.android.uefa.helpers.auth;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession;

/**
 * Store a CognitoUserSession
 */
public class CognitoSessionStore {

  private static CognitoUserSession session;

  public static void setSession(CognitoUserSession session) {
    CognitoSessionStore.session = session;
  }

  public static CognitoUserSession getSession() {
    return session;
  }
}
