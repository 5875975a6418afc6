/*
 * Turns each battery-changed broadcast into a 0–100 percent held in the static level. level stays
 * -1 until a broadcast with a usable level and scale arrives.
 */
package com.telvotec.x3dgame.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * Keeps the battery percent from ACTION_BATTERY_CHANGED; Unity3DHelper.getLevel returns it.
 */
public class BatteryReceiver extends BroadcastReceiver {
    static volatile int level = -1;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            int l = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            if (l >= 0 && scale > 0) {
                // Integer division truncates: level 45 of scale 50 gives 90, and 1 of 3 gives 33.
                level = l * 100 / scale;
            }
        }
    }
}
