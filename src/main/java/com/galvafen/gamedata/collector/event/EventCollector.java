package com.galvafen.gamedata.collector.event;

import android.app.Activity;
import android.content.Context;
import android.os.PowerManager;

import com.galvafen.gamedata.collector.CollectorTask;
import com.galvafen.gamedata.utils.DeviceParams;

/** Whether the screen is on and taking the player's input, after the last screen on/off event. */
public class EventCollector implements CollectorTask {
    @Override
    public void collect(Activity activity) {
        PowerManager powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        DeviceParams.getInstance().put(DeviceParams.KEY_SCREEN_INTERACTIVE, powerManager.isInteractive());
    }
}
