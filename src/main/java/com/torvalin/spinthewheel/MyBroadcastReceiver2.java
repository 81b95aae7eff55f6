/*
 * On every broadcast, writes a debug log line and logs the analytics event "Result - ShareSheet
 * 2", ignoring the intent.
 */
package com.torvalin.spinthewheel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.amplitude.api.Amplitude;

public class MyBroadcastReceiver2 extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("A","ShareSheet 2");
        Amplitude.getInstance().logEvent("Result - ShareSheet 2");
    }
}
