// Stand-in for the Pangle SDK (com.bytedance.sdk.openadsdk, not served): only the members the app
// calls. Initialisation succeeds; every load reports "no fill" (code 20001) through onError on the
// main thread. Nothing is fetched or shown.
package com.bytedance.sdk.openadsdk.api.init;

public class PAGConfig {
    public static class Builder {
        public Builder appId(String appId) { return this; }
        public Builder useTextureView(boolean use) { return this; }
        public Builder debugLog(boolean debug) { return this; }
        public Builder setPackageName(String name) { return this; }
        public Builder setGDPRConsent(int consent) { return this; }
        public Builder setChildDirected(int childDirected) { return this; }
        public PAGConfig build() { return new PAGConfig(); }
    }
}
