// Stand-in for the script-page (React Native) side of the app: it records and logs each event
// and page it is handed.
package com.nj.baijiayun.rn_interface.services;

import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ScriptPageSide {

    public static final List<String> received = new ArrayList<>();

    public static void sendEvent(String name, Bundle params) {
        record("event " + name + " " + params);
    }

    public static void openPage(String page, Bundle extras) {
        record("page " + page + " " + extras);
    }

    private static synchronized void record(String line) {
        received.add(line);
        Log.i("ScriptPageSide", line);
    }
}
