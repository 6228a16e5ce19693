/*
 * Stand-in for Google's ad SDK, which is not served here: there is no ad server, so every load
 * reports on the main thread that it failed.
 */
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String domain;
    private final String message;

    public AdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    /** The error code. */
    public int a() {
        return code;
    }

    /** The error domain. */
    public String b() {
        return domain;
    }

    /** The error message. */
    public String c() {
        return message;
    }
}
