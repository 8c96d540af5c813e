/*
 * Declares static native entry points bound to a library loaded once by the static initializer; a
 * failed load is caught and ignored, so a later call to any of these methods throws
 * UnsatisfiedLinkError.
 */
package com.dalvelio.colorbrick;

public class Linuxc {

    public static native int test();

    public static native int a1();
    public static native int a2(int i, int j);
    public static native int a3(int i);

    public static native int b1(int i);
    public static native int b2(int i, int j);
    public static native int b3(int i, int j);
    public static native int b4(int i, int j);

    // ---------------------------------------------------------------------------------------------

    static {
        try {
            System.loadLibrary("_dalvelio_colorbrick_drv");
        } catch (UnsatisfiedLinkError e) {
        }
    }

}
