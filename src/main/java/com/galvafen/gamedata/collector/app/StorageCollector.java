package com.galvafen.gamedata.collector.app;

import android.app.Activity;
import android.os.StatFs;

import com.galvafen.gamedata.collector.CollectorTask;
import com.galvafen.gamedata.utils.DeviceParams;

/** The bytes still free where the app keeps its files. */
public class StorageCollector implements CollectorTask {
    @Override
    public void collect(Activity activity) {
        DeviceParams.getInstance().put(DeviceParams.KEY_STORAGE_AVAILABLE, new StatFs(activity.getFilesDir().getPath()).getAvailableBytes());
    }
}
