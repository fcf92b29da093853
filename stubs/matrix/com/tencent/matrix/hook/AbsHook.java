/* Stand-in for Tencent Matrix hooks (not served): a native hook; nothing is hooked here. */
package com.tencent.matrix.hook;

public abstract class AbsHook {
}
