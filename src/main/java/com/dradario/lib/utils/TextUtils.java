/*
 * String helpers that accept null or empty input, for case-insensitive matching, trimming styled
 * text, and setting TextView text or fake bold weight.
 */
package com.dradario.lib.utils;

import android.text.Spanned;
import android.text.TextPaint;
import android.widget.TextView;

public class TextUtils {
    /**
     * Returns false for a null or empty array or an empty key; otherwise returns true as soon as
     * any element equals the key, ignoring case.
     */
    public static boolean contain(String[] keyArray, String key) {
        if (keyArray == null || keyArray.length == 0 || android.text.TextUtils.isEmpty(key)) {
            return false;
        }
        boolean found = false;
        for (String keyValue : keyArray) {
            if (keyValue.toLowerCase().equalsIgnoreCase(key.toLowerCase())) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * An empty sub returns false here, unlike String.contains, which would match it.
     */
    public static boolean containIngnoreCase(String all, String sub) {
        if (android.text.TextUtils.isEmpty(all) || android.text.TextUtils.isEmpty(sub)) {
            return false;
        }
        return all.toLowerCase().contains(sub.toLowerCase());
    }

    /**
     * Two empty or null strings compare as false, not as equal.
     */
    public static boolean equalsIgnoreCase(String a, String b ) {
        if (android.text.TextUtils.isEmpty(a) || android.text.TextUtils.isEmpty(b)) {
            return false;
        }
        return a.toLowerCase().equalsIgnoreCase(b.toLowerCase());
    }

    /**
     * Strips only spaces and newlines, not tabs, and returns text.subSequence instead of a String,
     * so a Spanned implementation can keep its spans. For " a\n", st stops at 1 and end at 1,
     * which gives "a". For text made only of spaces, st reaches the length and the result is
     * empty.
     */
    public static CharSequence trim(Spanned text) {
        if (android.text.TextUtils.isEmpty(text)) {
            return "";
        }
        int len = text.length();
        int st = 0;
        int end = len - 1;
        // skip leading newlines and spaces
        while ((st <= end) && (text.charAt(st) == '\n' || text.charAt(st) == ' ')) {
            st++;
        }
        // skip trailing newlines and spaces
        while ((end >= st) && (text.charAt(end) == '\n' || text.charAt(end) == ' ')) {
            end--;
        }
        return text.subSequence(st, end + 1);
    }


    public static void fontWeight(TextView textView) {
        TextPaint tp = textView.getPaint();
        tp.setFakeBoldText(true);
    }

    /**
     * A null or empty str leaves the view's current text in place.
     */
    public static void setText(TextView textView, String str) {
        if (!android.text.TextUtils.isEmpty(str)) {
            textView.setText(str);
        }
    }

}
