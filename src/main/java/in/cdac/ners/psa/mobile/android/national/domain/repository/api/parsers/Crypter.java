/*
 * Encrypts and decrypts strings with AES under a key given as text, and carries the ciphertext as
 * Base64. Each call builds a fresh key and cipher into the shared static fields, so no call
 * depends on an earlier one.
 */
package in.cdac.ners.psa.mobile.android.national.domain.repository.api.parsers;

import android.os.Build;
import android.util.Log;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class Crypter {

    private static Cipher cipher;
    public static SecretKey secretKey;

    public static String encrypt(String plainText, String secretKeyS) throws InvalidKeyException,
            IllegalBlockSizeException, BadPaddingException, NoSuchAlgorithmException,
            NoSuchPaddingException {
        Log.e("####", "encrypt plainText***:" + plainText.length());
        // The key bytes come from the platform default charset and must total 16, 24 or 32 bytes,
        // or init throws InvalidKeyException.
        secretKey = new SecretKeySpec(secretKeyS.getBytes(), "AES");
        // Only the algorithm is named, so the provider's default mode and padding apply. If it
        // pads to whole blocks, a 10-character number becomes one 16-byte block, which is 24
        // Base64 characters.
        cipher = Cipher.getInstance("AES");
        byte[] plainTextByte = plainText.getBytes();
        cipher.init(Cipher.ENCRYPT_MODE, secretKey);
        byte[] encryptedByte = cipher.doFinal(plainTextByte);
        String encryptedText = "";
        // API 26 and later use the MIME encoder; older versions use the Android encoder. trim
        // drops the trailing line break that the Android encoder adds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Base64.Encoder encoder = Base64.getMimeEncoder();
            encryptedText = encoder.encodeToString(encryptedByte);
        } else {
            encryptedText = android.util.Base64.encodeToString(encryptedByte, android.util.Base64.DEFAULT);
        }
        return encryptedText.trim();
    }

    public static String decrypt(String encryptedText, String secretKeyS) throws InvalidKeyException,
            IllegalBlockSizeException, BadPaddingException, NoSuchAlgorithmException, NoSuchPaddingException {
        String decryptedText = "";
        try{
            secretKey = new SecretKeySpec(secretKeyS.getBytes(), "AES");
            cipher = Cipher.getInstance("AES");

            byte[] encryptedTextByte;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The MIME decoder skips line breaks, so wrapped output from either encoder
                // decodes.
                Base64.Decoder decoder = Base64.getMimeDecoder();

                encryptedTextByte = decoder.decode(encryptedText.trim());
            } else {
                encryptedTextByte = android.util.Base64.decode(encryptedText, android.util.Base64.DEFAULT);
            }

            cipher.init(Cipher.DECRYPT_MODE, secretKey);

            decryptedText = new String(cipher.doFinal(encryptedTextByte), "UTF-8");
            Log.e("####", "decrypt plainText***:" + decryptedText.length());
        }catch(Exception ex){
            ex.printStackTrace();
        }
        return decryptedText;
    }
}
