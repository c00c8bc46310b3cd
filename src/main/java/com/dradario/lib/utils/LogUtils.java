/*
 * LOG is fixed to false, and the i, d and e methods ignore their message.
 */
package com.dradario.lib.utils;

public class LogUtils {
    public final static boolean LOG = false;

    public static void i (String msg) {
    }

    public static void d (String msg) {
    }

    public static void e (String msg) {
    }
}
