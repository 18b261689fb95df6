package com.mimerel.blockchain.mobile.android.uefa.helpers.barcode;

import android.util.Base64;

import lib.bit.vector.BitVector;
import lib.bit.vector.BitVectors;

import com.mimerel.blockchain.mobile.android.uefa.helpers.AppLogger;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.bouncycastle.crypto.generators.SCrypt;

/**
 * On Android, we receive the encrypted barcode in a Base64 format and we have to decrypt it
 * with the given secret keys.<br/>
 * Characteristics:<ul>
 * <li>AES/CBC/NoPadding</li>
 * <li>Initialization Vector: 16 bytes long 0x41681824282c3e5856514449 4f100233</li>
 * </ul>
 */
public class BarcodeDecryptor {

  private static Cipher cipher;

  // Fixed parameters
  private static final int scryptCost = (int) Math.pow(2, 12);
  private static final byte[] iv = new byte[]{'\u0041', '\u0068', '\u0018', '\u0024', '\u002c', '\u0028', '\u003e', '\u0058', '\u0056', '\u0051', '\u0044', '\u0049', '\u004F', '\u0010', '\u0002', '\u0033'};
  private static final BigInteger twoTo128 = BigInteger.ONE.shiftLeft(128);

  private static String cachedKeyPart1;
  private static String cachedKeyPart2;
  private static String cachedKeyPart3;

  private static void setCachedKeyPart3(String cachedKeyPart3) {
    BarcodeDecryptor.cachedKeyPart3 = cachedKeyPart3;
  }

  private static void setCachedKeyPart1(String cachedKeyPart1) {
    BarcodeDecryptor.cachedKeyPart1 = cachedKeyPart1;
  }

  private static void setCachedKeyPart2(String cachedKeyPart2) {
    BarcodeDecryptor.cachedKeyPart2 = cachedKeyPart2;
  }

  /**
   * @return decrypted barcode in String format or null.
   */
  public static String decryptBarcode(String encryptedBarcode, String secret, String keyPart1, String keyPart2) {
    try {
      if (!secret.equals(cachedKeyPart3) || !keyPart1.equals(cachedKeyPart1) || !keyPart2.equals(cachedKeyPart2)) {
        setCachedKeyPart1(keyPart1);
        setCachedKeyPart2(keyPart2);
        setCachedKeyPart3(secret);
        // Reset the cipher so it is rebuilt with the new keys
        cipher = null;
      }

      cipher = getCipher(secret, keyPart1, keyPart2);

      byte[] bytes = Base64.decode(encryptedBarcode, Base64.NO_WRAP);

      // Read the slice length and the expected barcode length from the little-endian header
      int index = (((bytes[1] >= 0) ? bytes[1] : bytes[1] + 256) << 8) |
              ((bytes[0] >= 0) ? bytes[0] : bytes[0] + 256);

      int expectedBarcodeLength = (((bytes[3] >= 0) ? bytes[3] : bytes[3] + 256) << 8) |
              ((bytes[2] >= 0) ? bytes[2] : bytes[2] + 256);

      byte[] encodedBarcode = new byte[32];
      System.arraycopy(bytes, 4, encodedBarcode, 0, encodedBarcode.length);

      byte[] decryptedBytes = cipher.doFinal(encodedBarcode);

      // The decrypted bytes are stored in reverse order
      ArrayUtils.reverse(decryptedBytes);

      // Calculate the barcode position in decrypted string
      BitVector barcode = BitVectors.fromBytes(decryptedBytes);
      int length = barcode.bounds().upper() + 1;

      BitVector slice = barcode.slice(length - index, length);

      BigInteger unsignedBigInteger = new BigInteger(toUnsignedByteArray(slice.toBigInteger()));
      String decryptedBarcode = StringUtils.leftPad(unsignedBigInteger.toString(), expectedBarcodeLength, '0');

      AppLogger.logInfo(BarcodeDecryptor.class, "decrypted string ({} bytes)", decryptedBytes.length);

      return decryptedBarcode;
    } catch (Exception e) {
      AppLogger.logWarning(BarcodeDecryptor.class, "Unexpected error when decrypting the barcode " + encryptedBarcode, e);
      return null;
    }
  }

  /**
   * @return Cached cipher, create it if does not exist.
   */
  private static Cipher getCipher(String secret, String keyPart1, String keyPart2) {
    if (cipher != null) return cipher;
    try {
      cipher = Cipher.getInstance("AES/CBC/NoPadding");
      cipher.init(Cipher.DECRYPT_MODE, deriveKey(secret, keyPart1, keyPart2), new IvParameterSpec(iv));
    } catch (Exception e) {
      AppLogger.logErrorWithCause(BarcodeDecryptor.class, e, "Error create Cipher");
    }

    return cipher;
  }

  /**
   * @return derived bytes for keyPart1 and keyPart2
   */
  private static SecretKeySpec deriveKey(String secret, String keyPart1, String keyPart2) {
    String salt = keyPart1 + keyPart2;
    byte[] keyBytes = SCrypt.generate(secret.getBytes(StandardCharsets.UTF_8), salt.getBytes(StandardCharsets.UTF_8), scryptCost, 8, 1, 16);

    return new SecretKeySpec(keyBytes, "AES");
  }

  private static byte[] toUnsignedByteArray(BigInteger input) {
    return (input.compareTo(BigInteger.ZERO) < 0 ? input.add(twoTo128) : input).toByteArray();
  }
}
