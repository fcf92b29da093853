/*
 * Abstract holder that keeps only the application context of the Context it is given.
 */
package com.cydelor.codecsdk.base.asbtract;

import android.content.Context;

@Deprecated
public abstract class ContextHolder {
    protected Context context;
    public ContextHolder(Context context) {
        this.context = context.getApplicationContext();
    }
}
