package com.galvafen.gamedata.collector.app;

import android.app.Activity;
import android.os.SystemClock;

import com.galvafen.gamedata.collector.CollectorTask;
import com.galvafen.gamedata.utils.DeviceParams;

/** The wall-clock time, in milliseconds, at which the device booted. */
public class BootCollector implements CollectorTask {
    @Override
    public void collect(Activity activity) {
        DeviceParams.getInstance().put(DeviceParams.KEY_BOOT_TIME, System.currentTimeMillis() - SystemClock.elapsedRealtime());
    }
}
