package com.mimerel.blockchain.mobile.android.uefa.helpers.keystore;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * This class stores to the preferences:
 * <li/>the username, in an encrypted form
 * <li/>the password, in an encrypted form
 * <li/>the uuid, in an encrypted form
 * <li/>the user id
 */
public class CredentialStore {

  private final SharedPreferences pref;
  private final CryptoHelper crypto;


  /**
   * Credentials live in their own preferences file. Only the encryption key lives in the "ska"
   * file.
   */
  public CredentialStore(Context context) {
    this.pref = context.getSharedPreferences("KEYSTORE_PREF_NAME", Context.MODE_PRIVATE);
    this.crypto = new CryptoHelper(context);
  }

  public void setUuid(String uuid) {
    SharedPreferences.Editor editor = this.pref.edit();
    editor.putString("KEY_UUID", this.crypto.encrypt(uuid));
    editor.apply();
  }

  public void setPassword(String password) {
    SharedPreferences.Editor editor = pref.edit();
    editor.putString("KEY_PASS", crypto.encrypt(password));
    editor.apply();
  }

  public String getPassword() {
    // Returns null when no password has been stored, because decrypt passes null through.
    return crypto.decrypt(pref.getString("KEY_PASS", null));
  }

  /**
   * Stores the username in the preferences. It is encrypted for security reason
   *
   * @param username Username to be set
   */
  public void setUsername(String username) {
    SharedPreferences.Editor edit = pref.edit();
    // A null username is stored as null, which removes the entry instead of encrypting.
    if (username != null)
      edit.putString("KEY_USERNAME", crypto.encrypt(username));
    else
      edit.putString("KEY_USERNAME", null);
    edit.apply();
  }

  /**
   * Returns the username stored in the preferences
   *
   * @return The decrypted username
   */
  public String getUsername() {
    return crypto.decrypt(pref.getString("KEY_USERNAME", null));
  }

  /**
   * The user id is stored in plain text, unlike the other three values.
   */
  public void setUserId(String userId) {
    SharedPreferences.Editor editor = this.pref.edit();
    editor.putString("KEY_USER_ID", userId);
    editor.apply();
  }

  /**
   * Putting null removes each entry, so every getter afterwards returns null.
   */
  public void clear() {
    SharedPreferences.Editor editor = this.pref.edit();
    editor.putString("KEY_USERNAME", null);
    editor.putString("KEY_PASS", null);
    editor.putString("KEY_UUID", null);
    editor.putString("KEY_USER_ID", null);
    editor.apply();
  }

  public String getUuid() {
    return this.crypto.decrypt(this.pref.getString("KEY_UUID", null));
  }

  public String getUserId() {
    return this.pref.getString("KEY_USER_ID", null);
  }
}
