/* Stand-in for Alibaba Patrons (not served), a native heap tuner: there is no native heap to tune here. */
package com.alibaba.android.patronus;

import android.content.Context;

public final class Patrons {
    private Patrons() {
    }

    /** Returns 0 (nothing changed). */
    public static int init(Context context, Object config) {
        return 0;
    }
}
