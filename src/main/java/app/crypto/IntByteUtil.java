/*
 * Splits an int into four big-endian bytes.
 */
package app.crypto;

/**
 * 整形转byte
 */
public abstract class IntByteUtil {
    public static byte[] intToBytes(int n) {
        byte[] b = new byte[4];
        // Each cast keeps the low 8 bits of the shifted value, e.g. 258 gives {0, 0, 1, 2}.
        b[3] = (byte) (n % 256);
        b[2] = (byte) ((n >> 8) % 256);
        b[1] = (byte) ((n >> 16) % 256);
        b[0] = (byte) ((n >> 24) % 256);
        return b;
    }
}
