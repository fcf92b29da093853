/*
 * Sends events to both Facebook and FireBase through UniversalTracker, using EventData built by
 * EventDataCreator. It also bridges FireBase-channel tracker traffic back to a
 * FirebaseEventListener. trackEventParam wraps one parameter into a map and hands it to
 * trackEventWithParams.
 */
package com.cydelor.iaa.sdk.common;

import android.content.Context;

import com.cydelor.iaa.sdk.FirebaseEventListener;
import com.cydelor.moblie.universal_track.UniversalTracker;
import com.cydelor.moblie.universal_track.bean.EventData;
import com.cydelor.moblie.universal_track.bean.EventDataCreator;

import java.util.HashMap;
import java.util.Map;

public class EventTracker {

    public static void trackEvent(Context context, String eventName) {
        // Built with a value of 0.0, no parameters and the other arguments null.
        EventData eventData = EventDataCreator.INSTANCE.createFaceBookEventData(
                eventName,
                0.0,
                null,
                null,
                null
        );
        UniversalTracker.Companion.getInstance().trackFacebookEvent(eventData);
        // The same EventData object goes to both channels, Facebook first.
        UniversalTracker.Companion.getInstance().trackFireBaseEvent(eventData);
    }

    public static void trackEventParam(Context context, String key, String param, String value) {
        // A null value drops the whole event, not just the parameter.
        if (value == null) {
            return;
        }
        HashMap<String, String> event = new HashMap<>();
        // Only the value has its spaces replaced, not the parameter name. For example, "New York"
        // becomes "New_York".
        event.put(param, value.replace(" ", "_"));

        trackEventWithParams(context, key, event);
    }

    public static void trackEventWithParams(Context context, String key, Map<String, String> event) {
        EventData eventData = EventDataCreator.INSTANCE.createFaceBookEventData(
                key,
                0.0,
                null,
                null,
                event
        );
        UniversalTracker.Companion.getInstance().trackFacebookEvent(eventData);
        UniversalTracker.Companion.getInstance().trackFireBaseEvent(eventData);
    }

    public static void registerFirebaseListener(FirebaseEventListener listener) {
        // The global listener sees every tracker call. Only calls named exactly "FireBase" are
        // passed on.
        UniversalTracker.Companion.getInstance().addGlobalListener((logCallName, eventData) -> {
            if ("FireBase".equals(logCallName)) {
                // Events with no data, or an empty data map, go to onEventWithoutData.
                if (eventData.getEventData() != null
                        && eventData.getEventData().size() > 0) {

                    // 拿到所有参数
                    HashMap<String, String> params = new HashMap<>();

                    for (String key : eventData.getEventData().keySet()) {
                        // The values are copied into a new HashMap. Each value must be a String,
                        // or the cast throws ClassCastException.
                        params.put(key, (String) eventData.getEventData().get(key));
                    }
                    if (listener != null) {
                        listener.onEvent(eventData.getEventKey(), params);
                    }
                } else {
                    if (listener != null) {
                        listener.onEventWithoutData(eventData.getEventKey());
                    }
                }
            }
        });
    }
}
