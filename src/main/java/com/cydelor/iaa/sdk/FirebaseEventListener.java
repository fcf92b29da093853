/*
 * Callback that receives tracker events, split by whether they carry parameters.
 */
package com.cydelor.iaa.sdk;

import java.util.HashMap;

public interface FirebaseEventListener {
    void onEvent(String eventName, HashMap<String, String> params);

    void onEventWithoutData(String eventName);
}
