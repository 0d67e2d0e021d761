// Stand-in for Firebase Cloud Messaging's RemoteMessage (see FirebaseMessagingService): the sender
// ("from") and the string data of one push message.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final String from;
    private final Map<String, String> data = new HashMap<>();

    public RemoteMessage(Bundle extras) {
        Bundle b = extras == null ? new Bundle() : extras;
        from = b.getString("from");
        for (String key : b.keySet())
            if (!"from".equals(key) && b.get(key) != null)
                data.put(key, String.valueOf(b.get(key)));
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }
}
