/* Stand-in for the host platform: null-safe text checks. */
package kd.bos.dataentity.utils;

public class StringUtils {
    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    public static boolean isNotBlank(String text) {
        return text != null && !text.trim().isEmpty();
    }
}
