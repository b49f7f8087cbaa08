// Stand-in for Firebase Cloud Messaging: the token is made once on the device and kept in the app's preferences.
package com.google.firebase.messaging;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() { return INSTANCE; }

    public synchronized Task<String> getToken() {
        final SharedPreferences store = ActivityThread.currentApplication().getSharedPreferences("fcm", Context.MODE_PRIVATE);
        String token = store.getString("token", null);
        if (token == null) {
            // A local random UUID, unlike the token Firebase gets from its servers.
            token = UUID.randomUUID().toString();
            store.edit().putString("token", token).apply();
        }
        return Tasks.forResult(token);
    }
}
