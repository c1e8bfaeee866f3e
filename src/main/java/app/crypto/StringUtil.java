/*
 * Helpers for null-or-empty checks and a hand-written 31-multiplier polynomial string hash.
 */
package app.crypto;

import java.util.regex.Pattern;

public abstract class StringUtil {
    public static final Pattern PATTERN = Pattern.compile("");
    public static boolean isEmpty(String str) {
        return str == null || str.length() <= 0;
    }
    /**
     * Gives the same value as String.hashCode, with int overflow wrapping, e.g. "ab" gives
     * 97*31+98 = 3105. Empty input gives 0, and null throws NullPointerException.
     */
    public static int javaHash(String str) {
        int length = str.length();
        int result = 0;
        int hash = 0;
        char[] chars;
        if (length > 0) {
            chars = str.toCharArray();
            for (int index = 0; index < chars.length; ++index) {
                hash = hash * 31 + chars[index];
            }
            result = hash;
        }
        return result;
    }
}
