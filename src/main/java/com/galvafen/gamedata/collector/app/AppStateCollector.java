package com.galvafen.gamedata.collector.app;

import android.app.Activity;

import com.galvafen.gamedata.collector.CollectorTask;
import com.galvafen.gamedata.utils.DeviceParams;

/** Whether the game is in front of the player: "foreground" while its window has focus. */
public class AppStateCollector implements CollectorTask {
    @Override
    public void collect(Activity activity) {
        DeviceParams.getInstance().put(DeviceParams.KEY_APP_STATE, activity.hasWindowFocus() ? "foreground" : "background");
    }
}
