/*
 * Encrypts and decrypts strings with one AES key stored Base64-encoded in a private preferences
 * file. The constructor runs ensureSecretKey, which on first use generates a 128-bit key and, on
 * API 18 and above, wraps it with an RsaKeyWrapper key before storing it; later instances find the
 * stored value and keep it. encrypt, and decrypt for non-null input, call loadSecretKey each time,
 * which unwraps the stored bytes when a wrapper exists. encrypt writes a random 12-byte IV
 * followed by AES/GCM output; decrypt reads that layout, falls back to plain "AES", and finally to
 * xorWithKey.
 */
package com.mimerel.blockchain.mobile.android.uefa.helpers.keystore;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Base64;

import com.mimerel.blockchain.mobile.android.uefa.helpers.AppLogger;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Crypto helper. This class encrypts/decrypts data with a secret key.
 */
@SuppressWarnings("WeakerAccess")
public class CryptoHelper {
  /**
   * Names the AndroidKeyStore RSA entry; the same literal also names the preferences file and the
   * preference key holding the AES key.
   */
  private static final String KEY_ALIAS = "ska";

  private SharedPreferences pref;

  private Context context;

  private RsaKeyWrapper keyWrapper;

  /**
   * The key must exist before encrypt or decrypt runs, so it is ensured here rather than lazily.
   */
  public CryptoHelper(Context context) {
    this.context = context;
    this.pref = context.getSharedPreferences("ska", Context.MODE_PRIVATE);
    ensureSecretKey();
  }

  /**
   * Generates the secret key
   *
   * @return secret key
   * @throws SecurityException when failed
   */
  @SuppressWarnings("WeakerAccess")
  private SecretKey generateSecretKey() throws SecurityException {
    KeyGenerator kgen;
    SecureRandom srand = new SecureRandom();

    try {
      kgen = KeyGenerator.getInstance("AES");
    } catch (NoSuchAlgorithmException e) {
      throw new SecurityException("Error generating secret key", e);
    }

    // 128-bit AES key, so the raw encoded key is 16 bytes.
    kgen.init(128, srand);
    return kgen.generateKey();
  }

  /**
   * Loads the secret key from the preferences
   *
   * @return the secret key
   */
  @SuppressWarnings("WeakerAccess")
  private SecretKey loadSecretKey() {
    // Read on every call with no caching, so each encrypt or decrypt decodes and, when wrapped,
    // unwraps the key again.
    String keyValue = this.pref.getString("ska", null);
    byte[] keyBytes = Base64.decode(keyValue, Base64.NO_WRAP);
    if (this.keyWrapper != null) {
      try {
        SecretKey secretKey = this.keyWrapper.unwrapKey(keyBytes);
        AppLogger.logInfo(CryptoHelper.class, "The secret key has been retrieved and unwrapped");
        return secretKey;
      } catch (GeneralSecurityException e) {
        AppLogger.logWarning(CryptoHelper.class, "Error unwraping key");
        // If unwrapping fails, the stored bytes themselves are used as the AES key; this matches
        // values saved unwrapped because wrapping failed when the key was created.
        return new SecretKeySpec(keyBytes, "AES");
      }
    } else {
      AppLogger.logInfo(CryptoHelper.class, "The secret key has been retrieved in clear");
      return new SecretKeySpec(keyBytes, "AES");
    }
  }

  /**
   * When invoked, this function checks if the secret key has been generated
   * and stored in Android preferences. If it does not exist, then it generates,
   * tries to wrap it with {@link RsaKeyWrapper}
   * and stores into Android preferences.
   */
  @SuppressWarnings("ConstantConditions")
  private void ensureSecretKey() {
    byte[] wrappedKey = null;

    // RsaKeyWrapper needs API 18; below that keyWrapper stays null and the key is stored
    // unwrapped.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
      AppLogger.logInfo(CryptoHelper.class, "Loading secret key wrapper");
      try {
        this.keyWrapper = new RsaKeyWrapper(this.context, KEY_ALIAS);
      } catch (Exception e) {
        AppLogger.logErrorWithCause(CryptoHelper.class, e, "SecretKeyWrapper creation failed");
        this.keyWrapper = null;
      }
    }

    String keyValue = this.pref.getString("ska", null);
    // Only the first run creates a key; an existing value is never replaced, so data encrypted
    // earlier stays decryptable.
    if (keyValue == null) {
      AppLogger.logInfo(CryptoHelper.class, "The secret key does not exist, so we create it");
      try {
        SecretKey secretKey = generateSecretKey();
        if (keyWrapper != null) {
          try {
            wrappedKey = keyWrapper.wrapKey(secretKey);
            AppLogger.logInfo(CryptoHelper.class, "The secret key has been wrapped");
          } catch (GeneralSecurityException e) {
            AppLogger.logErrorWithCause(CryptoHelper.class, e, "Secret key wrapping failed");
            // Clearing keyWrapper here makes the next block store the raw key instead.
            keyWrapper = null;
          }
        }
        if (keyWrapper == null) {
          AppLogger.logInfo(CryptoHelper.class, "Secret key generated but not wrapped");
          wrappedKey = secretKey.getEncoded();
        }

      } catch (SecurityException e) {
        AppLogger.logErrorWithCause(CryptoHelper.class, e, "Error when creating secret key");
      }

      // Reached when generateSecretKey threw; 16 random bytes are stored instead. If a wrapper
      // exists, loadSecretKey will fail to unwrap them and use them directly as the key.
      if (wrappedKey == null) {
        AppLogger.logDebug(CryptoHelper.class, "Secret key generation failed, we create a dummy key");
        wrappedKey = new byte[16];
        SecureRandom secureRandom = new SecureRandom();
        secureRandom.nextBytes(wrappedKey);
      }
      keyValue = Base64.encodeToString(wrappedKey, Base64.NO_WRAP);
      this.pref.edit().putString("ska", keyValue).apply();
    } else {
      AppLogger.logInfo(CryptoHelper.class, "A secret key has already been generated");
    }
  }

  /**
   * Decrypt the given data with the secret key
   *
   * @param encryptedData the encrypted data
   * @return the decrypted data
   * @throws SecurityException when failed
   */
  @SuppressWarnings("WeakerAccess")
  public String decrypt(String encryptedData) throws SecurityException {
    // A null input returns null without loading the key.
    if (encryptedData == null) return null;
    SecretKey secretKey = loadSecretKey();

    byte[] encryptedBytes = Base64.decode(encryptedData, Base64.NO_WRAP);
    byte[] decryptedData = null;
    try {
      // encrypt() stores a 12-byte IV followed by the AES/GCM ciphertext and its tag.
      Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
      try {
        // 128-bit tag and IV from bytes 0 to 11. Example: a 5-byte plaintext stored by encrypt is
        // 12 + 5 + 16 = 33 bytes, so 21 bytes from offset 12 are decrypted. Input shorter than 12
        // bytes throws IllegalArgumentException here and takes the "AES" branch.
        cipher.init(Cipher.DECRYPT_MODE, secretKey, new GCMParameterSpec(128, encryptedBytes, 0, 12));
        decryptedData = cipher.doFinal(encryptedBytes, 12, encryptedBytes.length - 12);
      } catch (GeneralSecurityException | IllegalArgumentException e) {
        // A value stored before GCM was used: the bare "AES" transformation (the provider's ECB).
        cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, secretKey);
        decryptedData = cipher.doFinal(encryptedBytes);
      }
      AppLogger.logInfo(CryptoHelper.class, "The data has been successfully decrypted with the secret key");
    } catch (GeneralSecurityException e) {
      AppLogger.logWarningWithCause(CryptoHelper.class, e, "The default decryption failed, we use the dummy one");
      try {
        // Reached when the "AES" fallback also fails or no cipher can be obtained; the
        // Base64-decoded bytes are turned into a string and run through xorWithKey.
        decryptedData = xorWithKey(new String(encryptedBytes, "UTF-8"));
      } catch (UnsupportedEncodingException encodingException) {
        decryptedData = xorWithKey(new String(encryptedBytes));
      }
    }
    try {
      return new String(decryptedData, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      return new String(decryptedData);
    }
  }

  /**
   * Each char of the input is XORed with the char at the same position, modulo length, of the key
   * bytes read as a UTF-8 string, then the result is returned as UTF-8 bytes. Example: input
   * position 17 with a 16-char key string uses key char 1.
   */
  public byte[] xorWithKey(String encrypted) {
    AppLogger.logInfo(CryptoHelper.class, "The data is encrypted/decrypted using the dummy algorithm");
    SecretKey secretKey = loadSecretKey();
    byte[] key = secretKey.getEncoded();
    String sKey = null;
    try {
      sKey = new String(key, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      sKey = new String(key);
    }
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < encrypted.length(); i++) {
      sb.append((char) (encrypted.charAt(i) ^ sKey.charAt(i % sKey.length())));
    }
    try {
      return sb.toString().getBytes("UTF-8");
    } catch (UnsupportedEncodingException e) {
      return sb.toString().getBytes();
    }
  }

  /**
   * Encrypt the given data with the secret key
   *
   * @param decryptedData the decrypted data
   * @return the encrypted data
   */
  @SuppressWarnings("WeakerAccess")
  public String encrypt(String decryptedData) {
    // decryptedData must not be null: getBytes would throw NullPointerException, which neither
    // catch handles.
    SecretKey secretKey = loadSecretKey();

    byte[] encryptedData = null;
    try {
      // AES/GCM with a random IV per value, kept in front of the ciphertext for decrypt().
      Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
      // A fresh random IV per call means encrypting the same string twice gives different output.
      byte[] iv = new byte[12];
      new SecureRandom().nextBytes(iv);
      cipher.init(Cipher.ENCRYPT_MODE, secretKey, new GCMParameterSpec(128, iv));
      byte[] sealed = cipher.doFinal(decryptedData.getBytes("UTF-8"));
      // Output layout is the 12-byte IV followed by ciphertext and 16-byte tag, the layout decrypt
      // expects.
      encryptedData = Arrays.copyOf(iv, iv.length + sealed.length);
      System.arraycopy(sealed, 0, encryptedData, iv.length, sealed.length);
      AppLogger.logInfo(CryptoHelper.class, "The data has been successfully encrypted with the secret key");
    } catch (GeneralSecurityException e) {
      AppLogger.logWarningWithCause(CryptoHelper.class, e, "The default encryption failed, we use the dummy one");
      // The XOR result is Base64-encoded like GCM output, so decrypt cannot tell them apart until
      // GCM and "AES" both fail on it.
      encryptedData = xorWithKey(decryptedData);
    } catch (UnsupportedEncodingException encodingException) {
      AppLogger.logWarningWithCause(CryptoHelper.class, encodingException, "The default encryption failed, we use the dummy one");
      encryptedData = xorWithKey(decryptedData);
    }
    return Base64.encodeToString(encryptedData, Base64.NO_WRAP);
  }
}
