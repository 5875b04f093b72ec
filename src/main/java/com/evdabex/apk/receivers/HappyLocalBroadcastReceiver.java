/*
 * Lets code that registers with LocalBroadcastManager supply only a listener. Each received intent
 * goes to OnBroadcastReceived, and with a null listener broadcasts are dropped.
 */
package com.evdabex.apk.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A receiver for LocalBroadcastManager that hands each broadcast to its listener.
 */
public class HappyLocalBroadcastReceiver extends BroadcastReceiver {
    private final BroadcastListener listener;

    public HappyLocalBroadcastReceiver(BroadcastListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null) {
            listener.OnBroadcastReceived(intent);
        }
    }

    public interface BroadcastListener {
        void OnBroadcastReceived(Intent intent);
    }
}
