/* Stand-in for the TikTok OpenSDK (not served): the client key the app passes at start. */
package com.bytedance.sdk.open.tiktok;

public class TikTokOpenConfig {
    private final String clientKey;

    public TikTokOpenConfig(String clientKey) {
        this.clientKey = clientKey;
    }

    public String getClientKey() {
        return clientKey;
    }
}
