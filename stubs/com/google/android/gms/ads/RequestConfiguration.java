/*
 * Stand-in for Google's ad SDK, which is not served here: there is no ad server, so every load
 * reports on the main thread that it failed.
 */
package com.google.android.gms.ads;

import java.util.List;

/** A request configuration; with no ad server its settings are not kept. */
public class RequestConfiguration {
    public static class Builder {
        /** Sets the test device ids. */
        public Builder b(List<String> ids) {
            return this;
        }

        /** Builds the configuration. */
        public RequestConfiguration a() {
            return new RequestConfiguration();
        }
    }
}
