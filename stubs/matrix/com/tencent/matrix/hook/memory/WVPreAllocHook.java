/* Stand-in for Tencent Matrix's WebView pre-allocation hook (not served). */
package com.tencent.matrix.hook.memory;

import com.tencent.matrix.hook.AbsHook;

public final class WVPreAllocHook extends AbsHook {
    public static final WVPreAllocHook INSTANCE = new WVPreAllocHook();

    private WVPreAllocHook() {
    }
}
