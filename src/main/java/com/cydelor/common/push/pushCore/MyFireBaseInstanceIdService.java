/*
 * Reacts to a Firebase token refresh by reading the current instance token, logging it, and
 * passing it to sendRegistrationToServer.
 */
package com.cydelor.common.push.pushCore;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.cydelor.common.utils.LogUtil;

public class MyFireBaseInstanceIdService extends FirebaseInstanceIdService {

    private static final String TAG = "MyFireBaseInstanceIdService";

    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        LogUtil.log(TAG, "Refreshed token: " + refreshedToken);

        sendRegistrationToServer(refreshedToken);
    }

    private  void sendRegistrationToServer(String refreshToken){
    }
}
