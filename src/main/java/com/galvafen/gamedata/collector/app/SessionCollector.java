package com.galvafen.gamedata.collector.app;

import android.app.Activity;
import android.os.SystemClock;

import com.galvafen.gamedata.collector.CollectorTask;
import com.galvafen.gamedata.utils.DeviceParams;

/** The time offset, in milliseconds, of this reading from the start of the session. */
public class SessionCollector implements CollectorTask {
    private final long sessionStart = SystemClock.elapsedRealtime();

    @Override
    public void collect(Activity activity) {
        DeviceParams.getInstance().put(DeviceParams.KEY_TIME_OFFSET, SystemClock.elapsedRealtime() - sessionStart);
    }
}
