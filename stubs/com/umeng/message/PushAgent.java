// Stand-in for the push agent (com.umeng.message.PushAgent), which no registry serves: it gives
// this install one registration id.
package com.umeng.message;

import android.content.Context;

import java.util.UUID;

public class PushAgent {

    private static PushAgent instance;

    private final String registrationId = UUID.randomUUID().toString();

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public String getRegistrationId() {
        return registrationId;
    }
}
