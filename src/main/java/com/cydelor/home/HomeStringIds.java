package com.cydelor.home;

/* String ids of the home module, as aliases of R. */
public final class HomeStringIds {
    public static final int no_network = R.string.no_network;
    public static final int networkError = R.string.networkError;
    public static final int market_not_found = R.string.market_not_found;
    public static final int network_unavailable = R.string.network_unavailable;

    private HomeStringIds() {
    }
}
