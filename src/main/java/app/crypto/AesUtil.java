/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, and turns ciphertext to
 * and from uppercase hex. Both the key and the IV come from Rc4.encrypt applied to built-in bytes,
 * so each call derives them again. encryptString and decryptString swallow every exception and
 * return null instead.
 */
package app.crypto;

import android.util.Base64;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public abstract class AesUtil {


    /**
     * Encrypts the input's bytes in the platform default encoding. Returns null when key
     * derivation or encryption throws.
     */
    public static String encryptString(String keyHex) {
        byte[] data = null;
        try {
            data = AesUtil.aesEncrypt(AesUtil.getKey(),keyHex.getBytes());
        }catch (Exception e){

        }
        if(data != null){
            return bytesToHex(data);
        }
        return null;

    }

    /**
     * Writes two uppercase hex digits per byte, high nibble first. A null array yields an empty
     * string.
     */
    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        } else {
            StringBuffer buffer = new StringBuffer(bytes.length * 2);
            for (int index = 0; index < bytes.length; ++index) {
                appendHexByte(buffer, bytes[index]);
            }
            return buffer.toString();
        }
    }

    public static void appendHexByte(StringBuffer buffer, byte value) {
        // The mask after the shift keeps negative bytes in range: for -1 (0xFF), value >> 4 is -1,
        // and & 15 turns it into 15, so 'F' is appended.
        buffer.append("0123456789ABCDEF".charAt(value >> 4 & 15));
        buffer.append("0123456789ABCDEF".charAt(value & 15));
    }


    public static byte[] getKey() {
        byte[] keyBytes = new byte[]{};
        return Rc4.encrypt(keyBytes);
    }

    /**
     * Reverses encryptString: hex to bytes, AES decrypt, then a string in the default charset. Any
     * failure, including bad padding from a wrong key, returns null.
     */
    public static String decryptString(String keyContent) {
        try {
             byte[] data = AesUtil.hexToBytes(keyContent);
             byte[] buff = AesUtil.aesDecrypt(AesUtil.getKey(),data);
             return new String(buff);
        }catch (Exception e){
            return null;
        }
    }

    /**
     * Parses two characters per byte in base 16, and an odd trailing character is ignored. A
     * non-hex pair throws NumberFormatException. Values above 7F wrap to negative bytes, e.g. "FF"
     * becomes -1.
     */
    public static byte[] hexToBytes(String hex) {
        byte[] result = new byte[hex.length() / 2];
        for (int index = 0; index < result.length; ++index) {
            result[index] = (byte) Integer.valueOf(hex.substring(2 * index, 2 * index + 2), 16).intValue();
        }
        return result;
    }


    /**
     * Creates a new Cipher on each call, so no cipher state carries over between calls. The IV is
     * fetched fresh from getIv every time.
     */
    public static byte[] aesEncrypt(byte[] bytes, byte[] data) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec keySpec = new SecretKeySpec(bytes, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(getIv()));
        return cipher.doFinal(data);
    }

    /**
     * Decodes built-in Base64 text and passes it through Rc4.encrypt. If decoding throws or
     * returns null, it uses 16 zero bytes, the AES block size that CBC needs for an IV.
     */
    public static byte[] getIv() {
        try {
            byte[] decoded = Base64.decode(( "").getBytes("UTF-8"), Base64.NO_WRAP);
            if (decoded != null) {
                return Rc4.encrypt(decoded);
            } else {
                return new byte[16];
            }
        } catch (Exception e) {
            return new byte[16];
        }
    }

    /**
     * Mirrors aesEncrypt. Key and IV must match those used for encryption, or doFinal throws
     * BadPaddingException or returns wrong bytes.
     */
    public static byte[] aesDecrypt(byte[] bytes, byte[] content) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec keySpec = new SecretKeySpec(bytes, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(getIv()));
        return cipher.doFinal(content);
    }
}
