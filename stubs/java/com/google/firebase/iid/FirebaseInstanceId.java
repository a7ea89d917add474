// Stand-in for Firebase instance-id (not served by any registry): only the members this app calls.
package com.google.firebase.iid;

import java.util.UUID;

/**
 * This app instance's push token. The stand-in push service gives one random token per process.
 */
public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private final String token = UUID.randomUUID().toString();

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public String getToken() {
        return token;
    }
}
