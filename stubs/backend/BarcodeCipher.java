// Stand-in for the app's backend (not reachable here): the barcode encryption its server does at issue,
// written as the inverse of the app's helpers/barcode/BarcodeDecryptor (same layout, cipher, IV and key).
// Output = Base64(2-byte bit count LE + 2-byte digit count LE + 32 bytes AES/CBC/NoPadding ciphertext), key =
// SCrypt(PIN, salt = keyPart1 + keyPart2 = the owner's user id + the event id, N=4096, r=8, p=1, 16 bytes).
// The app reverses the decrypted block and keeps its low `bits` bits, i.e. the block is the little-endian
// number whose low bits are the barcode; one extra 0 bit on top keeps it positive for the app's reading.
package backend;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.crypto.generators.SCrypt;

final class BarcodeCipher {
    private static final byte[] IV = {0x41, 0x68, 0x18, 0x24, 0x2c, 0x28, 0x3e, 0x58, 0x56, 0x51, 0x44, 0x49, 0x4F, 0x10, 0x02, 0x33};
    private static final SecureRandom RANDOM = new SecureRandom();

    private BarcodeCipher() {
    }

    static String encrypt(String digits, String pin, String userId, String eventId) {
        try {
            BigInteger value = new BigInteger(digits);
            int bits = value.bitLength() + 1;
            BigInteger number = new BigInteger(256 - bits, RANDOM).shiftLeft(bits).or(value);
            byte[] block = new byte[32];
            byte[] be = number.toByteArray();
            for (int i = 0; i < 32 && i < be.length; i++) {
                block[i] = be[be.length - 1 - i]; // little-endian
            }
            byte[] key = SCrypt.generate(pin.getBytes(StandardCharsets.UTF_8),
                    (userId + eventId).getBytes(StandardCharsets.UTF_8), 4096, 8, 1, 16);
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(IV));
            byte[] out = new byte[36];
            out[0] = (byte) bits;
            out[1] = (byte) (bits >> 8);
            out[2] = (byte) digits.length();
            out[3] = (byte) (digits.length() >> 8);
            System.arraycopy(cipher.doFinal(block), 0, out, 4, 32);
            return Base64.getEncoder().encodeToString(out);
        } catch (Exception e) {
            throw new IllegalStateException("barcode encryption failed", e);
        }
    }
}
