/*
 * Declares one static native method that maps an input string to another string.
 */
package com.renvabex.snowoffroad;

public class ADDefaultId {
    public static native String nativeGetADDefaultId(String input);
}
