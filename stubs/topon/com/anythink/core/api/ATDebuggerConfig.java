// Stand-in for the TopOn SDK (com.anythink, not served): only the members the app calls.
// Initialisation succeeds; every load reports "no fill" through the listener on the main thread, and
// the status check says not ready. Nothing is fetched or shown.
package com.anythink.core.api;

public class ATDebuggerConfig {
    public static class Builder {
        public Builder(int networkFirmId) {
        }

        public ATDebuggerConfig build() {
            return new ATDebuggerConfig();
        }
    }
}
