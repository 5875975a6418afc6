/*
 * Keeps one process-wide manager that holds a list of eight collector tasks and starts a repeating
 * job over them. init must run before startScheduler: it stores the activity and builds the list,
 * and getInstance does neither. startScheduler hands a SchedulerTask built with this manager to
 * the shared thread pool, which first runs it after one second and then one second after each run
 * ends.
 */
package com.galvafen.gamedata.collector;

import android.app.Activity;

import com.galvafen.gamedata.collector.app.AppStateCollector;
import com.galvafen.gamedata.collector.app.BootCollector;
import com.galvafen.gamedata.collector.app.NetworkCollector;
import com.galvafen.gamedata.collector.app.SessionCollector;
import com.galvafen.gamedata.collector.app.StorageCollector;
import com.galvafen.gamedata.collector.device.HardwareCollector;
import com.galvafen.gamedata.collector.device.SensorCollector;
import com.galvafen.gamedata.collector.event.EventCollector;
import com.galvafen.sdk.common.manager.thread.ThreadPoolManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class CollectorManager {

    List<CollectorTask> collectors;

    private static CollectorManager instance;

    /**
     * Held weakly, so the manager does not keep the activity alive; get() returns null once the
     * activity has been collected.
     */
    WeakReference<Activity> activityRef;

    public static CollectorManager getInstance() {
        if (instance == null) {
            synchronized (CollectorManager.class) {
                if (instance == null) {
                    instance = new CollectorManager();
                }
            }
        }
        return instance;
    }


    public void init(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
        // Every add or get goes through the list's own lock. Calling init a second time replaces
        // both the list and the activity reference.
        collectors = Collections.synchronizedList(new ArrayList<>());

        //add task
        collectors.add(new BootCollector());
        collectors.add(new AppStateCollector());
        collectors.add(new NetworkCollector());
        collectors.add(new StorageCollector());
        collectors.add(new SessionCollector());
        collectors.add(new HardwareCollector());
        collectors.add(new EventCollector());
        collectors.add(new SensorCollector());
    }

    public void startScheduler() {

        ThreadPoolManager.getInstance().scheduleWithFixedDelay(new SchedulerTask(this), 1, 1, TimeUnit.SECONDS);
    }
}
