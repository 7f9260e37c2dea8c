// Small stand-in for the MVVMHabit library's StringUtils, written for this project from its
// callers (only what they use; own code, not the library's source).
package me.goldze.mvvmhabit.utils;

public final class StringUtils {

    private StringUtils() {
    }

    /**
     * Compares the two texts character by character; two nulls are equal, a null and a text are
     * not.
     */
    public static boolean equals(CharSequence a, CharSequence b) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null || a.length() != b.length()) {
            return false;
        }
        for (int i = 0; i < a.length(); i++) {
            if (a.charAt(i) != b.charAt(i)) {
                return false;
            }
        }
        return true;
    }
}
