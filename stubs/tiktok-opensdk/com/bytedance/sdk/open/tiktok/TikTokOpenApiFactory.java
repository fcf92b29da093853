/* Stand-in for the TikTok OpenSDK (not served): keeps the config; sharing to TikTok is not available here. */
package com.bytedance.sdk.open.tiktok;

public final class TikTokOpenApiFactory {
    private static TikTokOpenConfig config;

    private TikTokOpenApiFactory() {
    }

    public static boolean init(TikTokOpenConfig openConfig) {
        config = openConfig;
        return openConfig != null;
    }
}
