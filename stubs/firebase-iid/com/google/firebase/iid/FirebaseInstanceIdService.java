// Stand-in for com.google.firebase:firebase-iid's FirebaseInstanceIdService (not served in a version
// that has it): a Service the system may bind, whose onTokenRefresh the app overrides.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Called when the instance id token changes; this stand-in never issues tokens. */
    public void onTokenRefresh() {
    }
}
