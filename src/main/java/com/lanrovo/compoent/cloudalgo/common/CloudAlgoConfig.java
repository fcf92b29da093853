package com.lanrovo.compoent.cloudalgo.common;

import android.text.TextUtils;

/**
 * Host settings of the cloud algorithm clients. Every host a client calls goes through
 * resolveHost: the one server setting (System property "videomaker.server", the base URL of the
 * server the app talks to) wins over the host the app hands in.
 */
public final class CloudAlgoConfig {
    public static final String SERVER_PROPERTY = "videomaker.server";

    private static final CloudAlgoConfig INSTANCE = new CloudAlgoConfig();

    private volatile String host;

    private CloudAlgoConfig() {
    }

    public static CloudAlgoConfig getInstance() {
        return INSTANCE;
    }

    /** Host of the segmentation service. */
    public void setHost(String host) {
        this.host = host;
    }

    public String getHost() {
        return resolveHost(host);
    }

    public static String resolveHost(String given) {
        String server = System.getProperty(SERVER_PROPERTY);
        return TextUtils.isEmpty(server) ? given : server;
    }
}
