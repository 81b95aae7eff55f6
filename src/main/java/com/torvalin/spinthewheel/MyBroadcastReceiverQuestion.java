/*
 * On each broadcast, logs the analytics event "Question - ShareSheet" with a "Case" property
 * holding the session value stored under "ratingdummy", turned into text.
 */
package com.torvalin.spinthewheel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.amplitude.api.Amplitude;
import com.configureit.screennavigation.CITCoreActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class MyBroadcastReceiverQuestion extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("A","Question" );
        JSONObject eventProperties = new JSONObject();


        try {
            eventProperties.put("Case",String.valueOf(CITCoreActivity.getSessionValue(context,"ratingdummy")));

        } catch (JSONException e) {
            System.err.println("Invalid JSON");
            e.printStackTrace();
        }

        Amplitude.getInstance().logEvent("Question - ShareSheet",eventProperties);
    }
}
