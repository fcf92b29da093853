/* Stand-in for Tencent Matrix's HookManager (not served): collects hooks; committing installs nothing natively. */
package com.tencent.matrix.hook;

import java.util.ArrayList;
import java.util.List;

public final class HookManager {
    public static final HookManager INSTANCE = new HookManager();
    private final List<AbsHook> pending = new ArrayList<>();

    private HookManager() {
    }

    public HookManager addHook(AbsHook hook) {
        pending.add(hook);
        return this;
    }

    public void commitHooks() {
        pending.clear();
    }
}
