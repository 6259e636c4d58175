/*
 * Encrypts and decrypts strings with AES under a key derived from a password string, and carries
 * the ciphertext as uppercase hex. encrypt derives the key bytes through deriveKey, runs the
 * default AES transformation and hex-encodes the output with toHex. decrypt repeats the same
 * derivation, parses the hex pairs back into bytes and decodes the plaintext. Both directions must
 * derive identical key bytes from the same password, so decrypt only recovers text that encrypt
 * produced with that password.
 */
package android.appoffer;

import android.os.Build;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public final class AesCipher {
    public static String encrypt(String key, String plainText)
            throws BadPaddingException,
            InvalidKeyException,
            NoSuchAlgorithmException,
            NoSuchProviderException,
            IllegalBlockSizeException, NoSuchPaddingException {

        // String.getBytes uses the platform default charset, so the password must encode the same
        // way wherever encrypt and decrypt run.
        byte[] rawKey = AesCipher.deriveKey(key.getBytes());
        byte[] result = plainText.getBytes();

        SecretKeySpec skeySpec = new SecretKeySpec(rawKey, "AES");
        Cipher cipher = Cipher.getInstance("AES");// 创建密码器
        byte[] byteContent = null;
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);// 初始化
        byteContent = cipher.doFinal(result);

        return AesCipher.toHex(byteContent);
    }

    // Derives a 128-bit AES key from a SHA1PRNG seeded with the given bytes.
    private static byte[] deriveKey(byte[] myKey)
            throws NoSuchAlgorithmException,
            NoSuchProviderException {
        KeyGenerator kgen = KeyGenerator.getInstance("AES");
        SecureRandom sr = null;
        // API level 17 and above request SHA1PRNG from the provider named Crypto; older levels
        // take whichever provider supplies SHA1PRNG.
        if (Build.VERSION.SDK_INT >= 17) {
            sr = SecureRandom.getInstance("SHA1PRNG", "Crypto");
        } else {
            sr = SecureRandom.getInstance("SHA1PRNG");
        }
        sr.setSeed(myKey);
        kgen.init(128, sr);
        SecretKey skey = kgen.generateKey();
        byte[] rawKey = skey.getEncoded();

        return rawKey;
    }

    public static String decrypt(String key, String encrypted)
            throws BadPaddingException,
            InvalidKeyException,
            NoSuchAlgorithmException,
            NoSuchProviderException,
            IllegalBlockSizeException, NoSuchPaddingException {

        byte[] rawKey = AesCipher.deriveKey(key.getBytes());
        // Each ciphertext byte is two hex characters, so an input of odd length loses its last
        // character.
        byte[] enc = new byte[encrypted.length() / 2];
        for (int i = 0; i < enc.length; i++) {
            // Integer.valueOf yields 0 to 255 and byteValue keeps the low eight bits, so "FF"
            // becomes 255 and then the byte -1.
            enc[i] = Integer.valueOf(encrypted.substring(i * 2, 2 * i + 2), 16)
                    .byteValue();
        }

        SecretKeySpec skeySpec = new SecretKeySpec(rawKey, "AES");
        Cipher cipher = Cipher.getInstance("AES");// 创建密码器
        byte[] byteContent = null;
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);// 初始化
        byteContent = cipher.doFinal(enc);

        // The bytes are decoded with the platform default charset, matching plainText.getBytes in
        // encrypt.
        return new String(byteContent);
    }

    private static String toHex(byte buf[]) {
        // A null buffer gives an empty string instead of an exception.
        if (buf == null)
            return "";
        final String hex = "0123456789ABCDEF";
        final StringBuffer result = new StringBuffer(2 * buf.length);
        for (int i = 0; i < buf.length; i++) {
            // Masking with 15 after the shift removes sign extension: byte -1 shifts to -1, masks
            // to 15 and selects 'F', so it prints as FF.
            result.append(hex.charAt((buf[i] >> 4) & 15)).append(
                    hex.charAt(buf[i] & 15));
        }
        return result.toString();
    }
}
