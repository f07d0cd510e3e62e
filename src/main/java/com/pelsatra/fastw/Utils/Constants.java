/*
 * Holds two public, non-final static strings that any code can read or reassign.
 */
package com.pelsatra.fastw.Utils;

public class Constants {
    public static String FREE_SERVERS = "";
    public static String PREMIUM_SERVERS = "";
}
