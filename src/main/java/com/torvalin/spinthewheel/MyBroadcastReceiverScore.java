/*
 * Logs the fixed analytics event "Score - ShareSheet" on every broadcast and ignores the intent
 * and context.
 */
package com.torvalin.spinthewheel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.amplitude.api.Amplitude;

public class MyBroadcastReceiverScore extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Amplitude.getInstance().logEvent("Score - ShareSheet");
    }
}
