/* Stand-in for the host platform's HR base layer: null-safe text checks. */
package kd.hr.hbp.common.util;

public class HRStringUtils {
    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }
}
