/*
 * Holds an RSA key pair kept in the AndroidKeyStore under a given alias and uses it to wrap and
 * unwrap AES secret keys. The constructor loads the keystore, creates the pair when the alias is
 * missing, and reads back the private key and the certificate's public key. One
 * RSA/ECB/PKCS1Padding cipher serves both directions, so each wrap or unwrap re-initialises it in
 * the right mode.
 */
package com.mimerel.blockchain.mobile.android.uefa.helpers.keystore;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;

import java.io.IOException;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.security.auth.x500.X500Principal;

/**
 * Required API level 18
 */
class RsaKeyWrapper {
  private final KeyPair keyPair;
  private final Cipher cipher;

  @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
  private static void createKeyPair(Context context, String keyAlias) throws GeneralSecurityException {
    Calendar start = new GregorianCalendar();
    Calendar end = new GregorianCalendar();
    // The self-signed certificate is valid from now for 100 years; the subject is "CN=" plus the
    // alias and the serial number is 1.
    end.add(Calendar.YEAR, 100);

    KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(context)
            .setAlias(keyAlias)
            .setSubject(new X500Principal("CN=" + keyAlias))
            .setSerialNumber(BigInteger.ONE)
            .setStartDate(start.getTime())
            .setEndDate(end.getTime())
            .build();

    KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
    generator.initialize(spec);
    generator.generateKeyPair();
  }

  @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
  RsaKeyWrapper(Context context, String keyAlias) throws GeneralSecurityException, IOException {
    this.cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
    KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
    // The AndroidKeyStore must be loaded, with a null parameter, before its entries can be read.
    keyStore.load(null);

    if (!keyStore.containsAlias(keyAlias)) {
      createKeyPair(context, keyAlias);
    }
    // AndroidKeyStore entries take no password, hence null; the public key comes from the
    // certificate stored with the entry.
    PrivateKey privateKey = (PrivateKey) keyStore.getKey(keyAlias, null);
    PublicKey publicKey = keyStore.getCertificate(keyAlias).getPublicKey();
    this.keyPair = new KeyPair(publicKey, privateKey);
  }

  @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
  byte[] wrapKey(SecretKey key) throws GeneralSecurityException {
    // Re-initialised on every call because unwrapKey leaves the shared cipher in unwrap mode; one
    // instance must not be used by two threads at once.
    cipher.init(Cipher.WRAP_MODE, keyPair.getPublic());
    return this.cipher.wrap(key);
  }

  @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
  SecretKey unwrapKey(byte[] wrappedKey) throws GeneralSecurityException {
    cipher.init(Cipher.UNWRAP_MODE, keyPair.getPrivate());
    return (SecretKey) this.cipher.unwrap(wrappedKey, "AES", Cipher.SECRET_KEY);
  }
}
