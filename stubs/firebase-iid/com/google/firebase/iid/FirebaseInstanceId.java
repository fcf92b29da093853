// Stand-in for com.google.firebase:firebase-iid's FirebaseInstanceId: without Firebase servers there
// is no token, so getToken() answers null (the state before registration).
package com.google.firebase.iid;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return null;
    }
}
