package com.galvafen.gamedata.collector;

import android.app.Activity;

/**
 * One reading, taken on each tick of the scheduler and put into DeviceParams.
 */
public interface CollectorTask {
    void collect(Activity activity);
}
