/*
 * Contract for app code that takes over push handling. onIntercept and handle decide Intent
 * dispatch in FireBaseAction, while doNotify and onInterceptNotifyManager let
 * FireBaseNotifyManager use a supplied click Intent or skip posting.
 */
package com.cydelor.common.push.pushCore;

import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

public interface IPushDataHandler {
    /**
     * 拦截原生消息
     */
    boolean onIntercept(Context context, Intent intent);

    /**
     * 接管原生处理
     * @return 拦截后，返回true，否则返回false
     */
    boolean handle(Context context, Intent intent);

    boolean onInterceptNotifyManager(Context context, RemoteMessage remoteMessage);

    /**
     * 用于添加额外的数据
     */
    Intent doNotify(Context context, RemoteMessage remoteMessage);
}
